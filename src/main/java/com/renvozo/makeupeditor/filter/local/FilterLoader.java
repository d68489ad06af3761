/*
 * Imports the bundled filter list from assets into the filter repository once. After a successful
 * save a preference flag is set, and later calls return at once. It also resolves a filter's
 * display name from string resources and builds the asset path of its bundled thumbnail.
 */
package com.renvozo.makeupeditor.filter.local;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.storage.FileUtils;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.theme.repo.FilterRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 从 assets 加载滤镜资源
 */
public class FilterLoader {
    /**
     * Stops a second import from starting while one is running. It is reset in finally whether or
     * not parsing succeeded.
     */
    private static boolean loading = false;

    public static String getFilterName(Context context, String filterId) {
        if (context == null) return null;
        String name = null;
        // getIdentifier returns 0 when no string named "filter_" plus the id exists, and the
        // method then returns null.
        int resId = context.getResources().getIdentifier("filter_" + filterId, "string", context.getPackageName());
        if (resId != 0) name = context.getString(resId);
        return name;
    }

    public static String getThumbnailPath(String filterId) {
        // Example: id "x" outside Asia gives "makeup_filter/thumbnails/europe/x.jpg".
        return (MakeupConfig.isAsia() ? "makeup_filter/thumbnails/asia/" : "makeup_filter/thumbnails/europe/") + filterId + ".jpg";
    }

    public static boolean isLocalParsed() {
        return FilterPrefs.isLocalParsed();
    }

    public static void loadLocalFilters() {
        if (isLocalParsed() || loading) return;
        loading = true;
        InputStream inputStream = null;
        try {
            inputStream = FileUtils.openAssetStream(BaseApplication.getApplication(), "makeup_filter/filter.json");
            List<MakeupFilter> list = GsonUtils.parseList(FileUtils.readString(inputStream), MakeupFilter.class);

            // Each filter gets a consecutive value starting at the current time, so JSON order is
            // kept: the first gets T, the second T+1.
            long insertOrder = System.currentTimeMillis();
            if (!ListUtils.isEmpty(list)) {
                for (int i = 0, len = list.size(); i < len; ++i) {
                    list.get(i).setInsertOrder(insertOrder++);
                }
            }
            FilterRepository.saveFilters(list);
            // Set only after the save, so an IOException leaves the flag false and the next call
            // tries the import again.
            FilterPrefs.setLocalParsed(true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
            loading = false;
        }
    }
}
