/*
 * Loads home banners and hands them to the view, either from the network or from BannerCache. A
 * network fetch uses bannersLoading to block a second request until onRequestFinished, and marks
 * banners loaded once a result parses, so loadBannersIfNeeded stops fetching. The result picks the
 * Halloween list when that theme is enabled, otherwise the index list, and drops banners outside
 * their version range. reset clears the caches and the loaded flag so the next loadBannersIfNeeded
 * fetches again.
 */
package com.renvozo.mtmfgj.home;

import android.support.annotation.NonNull;

import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.BannerResultEntity;
import com.renvozo.makeupcore.bean.cache.BeanCache;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.mtmfgj.api.BannerApi;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.home.banner.BannerCache;
import com.renvozo.mtmfgj.home.halloween.HalloweenConfig;

import java.util.List;

public class HomeBannerPresenter extends BasePresenter<HomeContract.BannerListView> {
    private boolean bannersLoaded;
    private BannerApi bannerApi;
    private boolean bannersLoading;

    public HomeBannerPresenter(HomeContract.BannerListView view) {
        super(view);
    }

    public void loadBannersIfNeeded() {
        if (!bannersLoaded) {
            loadBanners(true);
        }
    }

    public void loadBanners(boolean forceRefresh) {
        if (forceRefresh) {
            // Without a network the call returns before setting bannersLoading, so a later call
            // can still try.
            if (!NetworkUtil.isNetworkAvailable(MakeupApplication.getAppContext()))
                return;
            if (bannersLoading)
                return;
            if (null == bannerApi)
                bannerApi = new BannerApi();
            bannersLoading = true;
            bannerApi.fetchBanners(new DialogRequestCallback<BannerResultEntity>() {
                @Override
                public void onRequestFinished() {
                    super.onRequestFinished();
                    bannersLoading = false;
                }

                @Override
                public void onParsed(int resultCode, @NonNull BannerResultEntity resultObj) {
                    super.onParsed(resultCode, resultObj);
                    bannersLoaded = true;
                }

                @Override
                public void onResultMain(int resultCode, @NonNull BannerResultEntity resultObj) {
                    super.onResultMain(resultCode, resultObj);
                    List<Banner> banners;
                    if (HalloweenConfig.getInstance().isEnabled()) {
                        banners = resultObj.getHalloween();
                    } else {
                        banners = resultObj.getIndex();
                    }
                    // The list from the result is edited in place. It runs backwards so that a
                    // removal does not shift entries not yet checked: for [A, B, C] with B out of
                    // range, C is kept, B is removed, then A is kept.
                    if (null != banners && banners.size() > 0) {
                        for (int i = banners.size() - 1; i >= 0; i--) {
                            Banner banner = banners.get(i);
                            if (!VersionUtil.isVersionInRange(banner.getMaxversion(), banner.getMinversion())) {
                                banners.remove(i);
                            }
                        }
                        if (banners.size() > 0) {
                            // The view is fetched when the result arrives and null-checked, since
                            // it may have gone while the request ran.
                            HomeContract.BannerListView view = HomeBannerPresenter.this.getView();
                            if (null != view)
                                view.showBanners(banners);
                        }
                    }
                }
            });
        } else {
            // The view gets the cached list even when it is null or empty, and only a non-empty
            // list marks banners loaded.
            List<Banner> cachedBanners = BannerCache.getInstance().getBanners();
            getView().showBanners(cachedBanners);
            if (null != cachedBanners && cachedBanners.size() > 0) {
                bannersLoaded = true;
            }
        }
    }

    public void reset() {
        BeanCache.clearAll();
        BannerCache.getInstance().clear();
        bannersLoaded = false;
    }
}
