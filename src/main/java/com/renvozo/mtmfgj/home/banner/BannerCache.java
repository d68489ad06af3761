/*
 * Keeps one process-wide list of home banners and preloads the first banner's image into a small
 * memory cache. fetchBanners reads the list from BannerDao and setBanners takes a list from the
 * caller. Both then load the first picture through Glide with shared options, which include
 * HomeBgTransform when the Halloween config is enabled. BannerController reads the preloaded
 * drawable back through getDrawable, keyed by the picture URL, so the first page can show without
 * waiting for a load.
 */
package com.renvozo.mtmfgj.home.banner;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.dao.BannerDao;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.mtmfgj.home.halloween.HalloweenConfig;
import com.renvozo.mtmfgj.home.halloween.HomeBgTransform;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class BannerCache {

    private static BannerCache instance;
    private List<Banner> banners;
    private LruCache<String, Drawable> drawableCache;
    private RequestOptions glideOptions;

    private BannerCache() {
        glideOptions = ImageOptions.defaultOptions();
        // Because sizeOf is not overridden, the LruCache counts entries. At most 3 drawables are
        // kept, and the least recently used one is evicted.
        drawableCache = new LruCache<>(3);
        if(HalloweenConfig.getInstance().isEnabled()){
            glideOptions = glideOptions.transform(new HomeBgTransform());
        }
    }

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static BannerCache getInstance() {
        if (instance == null) {
            instance = new BannerCache();
        }
        return instance;
    }

    @SuppressLint("CheckResult")
    private void loadFirstBannerImage() {
        if (banners != null && banners.size() > 0) {
            Banner banner = banners.get(0);
            // On the main thread, an asynchronous target fills the cache when the image is ready.
            // On any other thread, submit().get() blocks until the load finishes. On interruption
            // the thread's interrupt flag is restored, and on failure the error is printed and the
            // cache stays empty.
            if (GlideLoader.isMainThread()) {
                Glide.with(BaseApplication.getApplication()).load(banner.getPic()).apply(glideOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        drawableCache.put(banner.getPic(), resource);
                    }
                });
            } else {
                try {
                    Drawable drawable = Glide.with(BaseApplication.getApplication()).load(banner.getPic()).apply(glideOptions).submit().get();
                    if (drawable != null) {
                        drawableCache.put(banner.getPic(), drawable);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Drawable getDrawable(String picUrl) {
        return drawableCache.get(picUrl);
    }

    public void setBanners(List<Banner> list) {
        banners = list;
        loadFirstBannerImage();
    }

    public void clear() {
        drawableCache.evictAll();
        // Dropping the list means a later getBanners returns null until setBanners or fetchBanners
        // runs again.
        banners = null;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void fetchBanners() {
        // Uses ad spot 7 when the Halloween config is enabled and 1 otherwise.
        int adSpot = HalloweenConfig.getInstance().isEnabled() ? 7 : 1;
        banners = BannerDao.queryBanners(adSpot);
        loadFirstBannerImage();
    }

}
