/*
 * Shows a filter's thumbnail in an ImageView. The original filter gets a local color or drawable
 * depending on selection. Other filters load their thumbnail URL through Glide, or the bundled
 * asset path when the URL is empty, with a translucent white placeholder.
 */
package com.renvozo.makeupeditor.filter.local;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupeditor.AppResources;
import com.renvozo.makeupeditor.filter.FilterManager;

/**
 * 滤镜头像加载器
 */
public class FilterThumbnailLoader {
    private static RequestOptions placeholderOptions = ImageOptions.optionsOf(AppResources.color.white20);

    public static void loadThumbnail(MakeupFilter filter, ImageView iv, boolean selected) {
        if (FilterManager.isOriginal(filter)) {
            // Cancels any Glide request still bound to the view, so an earlier load cannot finish
            // later and replace the resource set below.
            GlideLoader.clear(iv);
            iv.setImageResource(selected ? AppResources.color.white20 : AppResources.drawable.makeup_filter_none_shape);
        } else {
            String url = filter.getThumbnail();
            if (TextUtils.isEmpty(url)) {
                String pathAssets = FilterLoader.getThumbnailPath(filter.getFilterId());
                GlideLoader.from(iv).loadAsset(pathAssets, placeholderOptions);
            } else {
                GlideLoader.from(iv).load(url, placeholderOptions);
            }
        }
    }
}
