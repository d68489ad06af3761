/*
 * Reads the bundled theme makeup category list from assets once, hands it to the api package's
 * converter, and builds region-specific asset paths for thumbnails. Whether parsing finished is
 * kept in ThemeMakeupPreferences, so it lasts across launches, while isParsing only blocks a
 * second entry during a run.
 */
package com.renvozo.makeupeditor.material.thememakeup.helper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.storage.FileUtils;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 负责主题妆从本地asset目录加载资源
 */

public class ThemeMakeupLoader {

    private static boolean isParsing = false;

    /**
     * 获取主题妆缩略图在本地asset目录中的路径
     */
    public static String getThumbnailPath(String makeupId) {
        String dir = MakeupConfig.isAsiaRegion() ? "theme_makeup/thumbnails/asia/" : "theme_makeup/thumbnails/europe/";
        return dir + makeupId + ".jpg";
    }

    /**
     * 是否已解析本地数据
     */
    public static boolean isLocalDataParsed() {
        return ThemeMakeupPreferences.isLocalParsed();
    }

    /**
     * 加载并解析本地主题妆分类数据，已解析过或正在解析时不重复执行
     */
    public static void loadLocalMakeupData() {
        if (isLocalDataParsed() || isParsing) {
            return;
        }
        isParsing = true;

        InputStream isJson = null;
        try {
            // 从本地json文件加载并解析妆
            isJson = FileUtils.openAssetStream(BaseApplication.getApplication(), "theme_makeup/makeup.json");

            List<ThemeMakeupCategoryBean> categoryBeanList = GsonUtils.parseList(FileUtils.readString(isJson), ThemeMakeupCategoryBean.class);
            // Fully qualified because a class in the api package has the same simple name as this
            // one.
            com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupLoader.convertCategories(categoryBeanList);

            // Set only after conversion completes. An IOException skips this line, so the next
            // call tries again, and the finally block still clears isParsing.
            ThemeMakeupPreferences.setLocalParsed(true);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(isJson);
            isParsing = false;
        }
    }

}
