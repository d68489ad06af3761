/*
 * Loads theme makeup pictures into ImageViews through the GlideLoader wrapper, picking a source
 * for each item. Thumbnails prefer the remote URL the item carries and fall back to a bundled
 * asset whose path ThemeMakeupLoader builds from an id. Category logos and covers load straight
 * from their stored value. The cover methods that take a RoundProgressBar report load progress to
 * it through a ProgressBarListener.
 */
package com.renvozo.makeupeditor.material.thememakeup.helper;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.progress.ProgressBarListener;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupeditor.AppResources;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;

/**
 * 负责主题妆相关列表图片加载
 */

public class ThemeMakeupImageLoader {

    // 主题妆单个妆缩略图、封面的options
    private static RequestOptions thumbnailOptions = ImageOptions.optionsOf(AppResources.ColorRes.colorf3f3f3);
    /**
     * Built with the same colour as thumbnailOptions but held separately, so changing one option
     * set leaves the other untouched.
     */
    private static RequestOptions coverOptions = ImageOptions.optionsOf(AppResources.ColorRes.colorf3f3f3);

    /**
     * 加载最近装单个妆缩略图
     *
     * @param recentMakeupConcrete 最近装单个妆
     * @param imageView            加载目的ImageView
     */
    public static void loadRecentMakeupThumbnail(RecentMakeupConcrete recentMakeupConcrete, ImageView imageView) {
        // 最近装单个妆本身包含Thumbnail的url，做首选
        String thumbnailUrl = recentMakeupConcrete.getThumbnail();
        // An empty or null URL falls back to the asset path keyed by the concrete id, not the
        // makeup id that loadConcreteThumbnail uses.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            // 没有url使用asset src
            GlideLoader.from(imageView).loadAsset(ThemeMakeupLoader.getThumbnailPath(recentMakeupConcrete.getConcreteId()),
                    thumbnailOptions);
        } else {
            // 优先使用url加载
            GlideLoader.from(imageView).load(thumbnailUrl, thumbnailOptions);
        }
    }

    /**
     * 加载主题妆分类icon
     *
     * @param themeMakeupCategory 主题妆分类
     * @param imageView           加载目的ImageView
     */
    public static void loadCategoryLogo(ThemeMakeupCategory themeMakeupCategory, ImageView imageView) {
        String logo = themeMakeupCategory.getLogo();
        GlideLoader.from(imageView).load(logo, coverOptions);
    }

    /**
     * 加载主题妆分类封面cover
     *
     * @param categoryBean 主题妆分类
     * @param imageView    加载目的ImageView
     */
    public static void loadCategoryCover(ThemeMakeupCategory categoryBean, ImageView imageView, RoundProgressBar progressBar) {
        String cover = categoryBean.getCover();
        // Uses loadPath with a listener rather than plain load, so the given progress bar follows
        // the cover download.
        GlideLoader.from(imageView).loadPath(cover, coverOptions, new ProgressBarListener(progressBar));
    }

    /**
     * 加载妆容妆缩略图
     *
     * @param themeMakeupConcrete 妆容妆
     * @param imageView           加载目的ImageView
     */
    public static void loadConcreteThumbnail(ThemeMakeupConcrete themeMakeupConcrete, ImageView imageView) {
        // The none item gets a drawable instead of a picture. Any Glide load on the view is
        // cleared first, so an earlier request on a reused view does not later replace the shape.
        if (ThemeMakeupCategoryManager.isNoneMakeup(themeMakeupConcrete)) {
            GlideLoader.clear(imageView);
            imageView.setImageResource(AppResources.DrawableRes.theme_makeup_concrete_none_shape);
        } else {
            String thumbnailUrl = themeMakeupConcrete.getThumbnail();
            // With no thumbnail URL the bundled asset named after the makeup id is shown; for
            // example, the asia region and id 12 give theme_makeup/thumbnails/asia/12.jpg.
            if (TextUtils.isEmpty(thumbnailUrl)) {
                GlideLoader.from(imageView).loadAsset(
                        ThemeMakeupLoader.getThumbnailPath(themeMakeupConcrete.getMakeupId()),
                        thumbnailOptions);
            } else {
                GlideLoader.from(imageView).load(thumbnailUrl, thumbnailOptions);
            }
        }
    }

    /**
     * 加载妆容妆封面
     *
     * @param themeMakeupConcrete 妆容妆
     * @param imageView           加载目的ImageView
     */
    public static void loadConcreteCover(ThemeMakeupConcrete themeMakeupConcrete, ImageView imageView, RoundProgressBar progressBar) {
        String cover = themeMakeupConcrete.getCover();
        GlideLoader.from(imageView).loadPath(cover, coverOptions, new ProgressBarListener(progressBar));
    }

    /**
     * 加载妆容妆封面
     *
     * @param themeMakeupConcrete 妆容妆
     * @param imageView           加载目的ImageView
     */
    public static void loadConcreteCoverImage(ThemeMakeupConcrete themeMakeupConcrete, ImageView imageView) {
        String cover = themeMakeupConcrete.getCover();
        // Loads the same cover as loadConcreteCover but through plain load, with no progress
        // reporting.
        GlideLoader.from(imageView).load(cover, coverOptions);
    }

}
