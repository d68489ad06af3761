/*
 * Fetches the try-on home data, stores it in several caches, and rebuilds it from those caches for
 * display without a request. loadMain merges the hot products, writes brands, subjects, banners,
 * hot products and categories to storage, records the pull time, and then reports the parsed bean
 * or a failure through Callback. refreshTryOnSwitch reads the server switch and saves whether
 * try-on is shown. It triggers loadMain when the switch is on and a pull is forced or due, and it
 * posts TryOnSwitchEvent. buildCachedMain reads the stored data back, and clearCache resets the
 * pull time and empties the product cache.
 */
package com.renvozo.makeuptry.tryhome.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.Subject;
import com.renvozo.makeupcore.bean.TryHomeCategoryBean;
import com.renvozo.makeupcore.bean.TryMakeupBanner;
import com.renvozo.makeupcore.modular.event.TryOnSwitchEvent;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeuptry.bean.ProductTypeConstant;
import com.renvozo.makeuptry.cache.BrandCache;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.cache.ProductMerger;
import com.renvozo.makeuptry.tryhome.bean.TryHomeResponseBean;
import com.renvozo.makeuptry.tryhome.bean.TryHomeSwitchBean;
import com.renvozo.makeuptry.tryhome.bean.TryHomeSwitchReSponseBean;
import com.renvozo.makeuptry.tryhome.bean.TryMakeupMainBean;
import com.renvozo.makeuptry.tryhome.cache.TryHomeCache;
import com.renvozo.makeuptry.tryhome.net.TryHomeApi;
import com.renvozo.makeuptry.tryhome.prefs.TryHomePrefs;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 上妆空间主页面Presenter
 *
 */

public class TryHomePresenter {

    /**
     * 筛选推荐商品
     */
    private TryMakeupMainBean filterHotProducts(TryMakeupMainBean bean) {
        // Mutates and returns the same bean, so later steps cache and report the merged hot list.
        bean.setHot(ProductMerger.mergeAll(bean.getHot()));
        return bean;
    }

    @UiThread
    private void notifyResult(TryMakeupMainBean bean, @Nullable Callback callback) {
        // A null bean means onParsed did not store data before this handler ran. That case is
        // reported as onLoadFailed no matter which handler called.
        if (bean != null) {
            if (callback != null) {
                callback.onLoaded(bean);
            }
        } else {
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }

    /**
     * Brands are tagged with type 1, the same type that BrandCache.replaceAll and
     * BrandCache.listByType in buildCachedMain use, so the stored brands are found again.
     */
    private void cacheMainData(TryMakeupMainBean bean) {
        List<Brand> brands = bean.getBrand();
        if (brands != null) {
            for (Brand brand : brands) {
                brand.setType(1);
            }
        }

        List<Subject> subjects = bean.getSubject();
        // 按列表顺序重设sort
        if (!ListUtils.isEmpty(subjects)) {
            int subSize = subjects.size();
            for (int i = 0; i < subSize; i++) {
                subjects.get(i).setSort(i);
            }
        }
        List<TryMakeupBanner> banners = bean.getBanner();
        // Banners and categories get the same index-based sort as subjects; for example, the third
        // banner in the response is stored with sort 2.
        if (!ListUtils.isEmpty(banners)) {
            int bannerSize = banners.size();
            for (int i = 0; i < bannerSize; i++) {
                banners.get(i).setSort(i);
            }
        }
        List<TryHomeCategoryBean> categories = bean.getCategories();
        if (!ListUtils.isEmpty(categories)) {
            int categoriesSize = categories.size();
            for (int i = 0; i < categoriesSize; i++) {
                categories.get(i).setSort(i);
            }
        }

        BrandCache.replaceAll(1, brands);
        MakeupDaoManager.replaceSubjects(subjects);
        MakeupDaoManager.replaceTryMakeupBanners(banners);
        // Hot product links are deleted before the new hot list is written.
        // CategoryProductPresenter uses the same delete-then-replace order for a category's first
        // page.
        ProductCache.deleteTypeLinks(ProductTypeConstant.TRY_MAKEUP_HOME_HOT);
        ProductCache.replaceTypeProducts(ProductTypeConstant.TRY_MAKEUP_HOME_HOT,bean.getHot());
        // TryHomeCache is cleared before the new categories are saved, and nothing is saved when
        // categories is null.
        TryHomeCache.clearAll();
        // categories may be null when the response carries none. Each next value is reset to 0
        // before saving, so a stored category shows no next page until its first page is loaded.
        if (categories != null) {
            for (TryHomeCategoryBean category : categories){
                category.setNext(0);
            }
            TryHomeCache.saveAll(categories);
        }
        // No category is passed here, unlike the per-category call in CategoryProductPresenter, so
        // the product links of every category are dropped along with the reset next values.
        ProductCache.deleteTypeLinks(ProductTypeConstant.TRY_MAKEUP_HOME_CATEGORY_PRODUCT);
    }

    /**
     * Loads without a callback: the data is still parsed and cached, and notifyResult has no
     * listener to call.
     */
    public void loadMain() {
        loadMain(null);
    }

    /**
     * 请求上妆空间数据
     */
    public void loadMain(@Nullable final Callback callback) {
        TryHomeApi tryHomeApi = new TryHomeApi();
        tryHomeApi.requestIndex(new DialogRequestCallback<TryHomeResponseBean>() {
            // Set only in onParsed. The error handlers see it as null unless parsing has already
            // happened.
            private TryMakeupMainBean mainData;

            @Override
            public void onParsed(int statusCode, @NonNull TryHomeResponseBean responseBean) {
                super.onParsed(statusCode, responseBean);
                mainData = responseBean.getData();
                mainData = filterHotProducts(mainData);
                cacheMainData(mainData);
                // The pull time is recorded only after the data is cached, and it is not updated
                // on failure.
                TryHomePrefs.setLastPullTime(System.currentTimeMillis());
            }

            @Override
            public void onApiError(ErrorBean errorBean) {
                super.onApiError(errorBean);
                notifyResult(mainData, callback);
            }

            @Override
            public void onException(APIException e) {
                super.onException(e);
                notifyResult(mainData, callback);
            }

            @Override
            public void onResultMain(int statusCode, @NonNull TryHomeResponseBean responseBean) {
                super.onResultMain(statusCode, responseBean);
                notifyResult(mainData, callback);
            }
        });
    }

    public void refreshTryOnSwitch(final boolean loadMainOnForce) {
        new TryHomeApi().requestSwitches(new DialogRequestCallback<TryHomeSwitchReSponseBean>() {
            @Override
            public void onParsed(int statusCode, @NonNull TryHomeSwitchReSponseBean responseBean) {
                super.onParsed(statusCode, responseBean);
                TryHomeSwitchBean switchs = responseBean.getData();
                if (switchs != null) {
                    // 2 is passed as the fallback. Any result other than 1, the fallback included,
                    // hides try-on and skips loading. For example, tryOn "1" with loadMainOnForce
                    // false loads only when TryHomePrefs.needPull() is true.
                    int tryOn = ChecksumUtil.parseInt(switchs.getTryOn(), 2);
                    TryHomePrefs.setShowTryMakeup(tryOn == 1);
                    if (tryOn == 1 && (loadMainOnForce || TryHomePrefs.needPull())) {
                        // Calls the no-callback loadMain, so this load only updates the caches.
                        TryHomePresenter.this.loadMain();
                    }
                    // Posted for any non-null switch data, whether try-on is on or off; nothing is
                    // posted when the data is null.
                    EventBus.getDefault().post(new TryOnSwitchEvent());
                }
            }
        });
    }

    public TryMakeupMainBean buildCachedMain() {
        List<TryMakeupBanner> banners = MakeupDaoManager.getTryMakeupBanners();

        // Hot products and subjects are capped at 8 each, while the other reads take no limit
        // argument.
        List<Product> hot = ProductCache.listByTypeLimited(ProductTypeConstant.TRY_MAKEUP_HOME_HOT, 8);

        List<Brand> brands = BrandCache.listByType(1);
        List<Subject> subjects = MakeupDaoManager.getSubjects(8);

        // Built from storage with no network call. Categories keep the next values saved earlier:
        // 0 right after loadMain, unless a first page has since updated them.
        List<TryHomeCategoryBean> categories = TryHomeCache.loadAll();
        TryMakeupMainBean mainBean = new TryMakeupMainBean();
        mainBean.setBrand(brands);
        mainBean.setHot(hot);
        mainBean.setBanner(banners);
        mainBean.setSubject(subjects);
        mainBean.setCategories(categories);

        return mainBean;
    }

    public void clearCache() {
        // The pull time is reset right away on the calling thread, while the product cache is
        // cleared on AsyncRunner, so a read right after this call may still see old products.
        // Brands, subjects, banners and categories are not cleared here.
        TryHomePrefs.setLastPullTime(0L);
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                ProductCache.clearAll();
            }
        });
    }

    /**
     * onLoaded receives the merged bean that was also cached, and onLoadFailed carries no reason.
     */
    public interface Callback {
        void onLoaded(@NonNull TryMakeupMainBean bean);

        void onLoadFailed();
    }
}
