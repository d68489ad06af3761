/*
 * Fetches the brand list from TryMakeupApi, tags each brand with type 0, replaces the type-0 cache
 * bucket with it, and reports to a Callback. onParsed keeps the parsed list in the request
 * callback's own field; each of the three main-thread hooks, for exception, API error and result,
 * passes that field to notifyResult, which alone chooses between onSuccess and onError.
 */
package com.renvozo.makeuptry.trylist.brand.data;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeuptry.api.TryMakeupApi;
import com.renvozo.makeuptry.cache.BrandCache;
import com.renvozo.makeuptry.trylist.brand.bean.BrandListData;

import java.util.List;

/**
 * 品牌列表数据层
 */
public class BrandRepository {
    private TryMakeupApi requester = new TryMakeupApi();

    public interface Callback {
        void onError();
        void onSuccess(@NonNull List<Brand> data);
    }

    @UiThread
    private void notifyResult(List<Brand> data, Callback callback) {
        // The outcome depends only on the list, not on which hook fired: a non-empty parsed list
        // gives onSuccess even from an error hook, and an empty list gives onError even from
        // onResultMain. A null callback is skipped.
        if (!ListUtils.isEmpty(data)) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        } else {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public void loadBrands(@NonNull final Callback callback) {
        requester.fetchBrandList(new DialogRequestCallback<BrandListData>() {
            // Null until onParsed runs; shared by the four overrides of this one request.
            private List<Brand> brands;

            @Override
            public void onParsed(int statusCode, @NonNull BrandListData result) {
                super.onParsed(statusCode, result);
                brands = result.getData();
                for (Brand brand : brands) {
                    brand.setType(0);
                }
                // Replaced on every parse, so a later offline load reads this list through
                // getCachedBrands.
                BrandCache.replaceAll(0, brands);
            }

            @Override
            public void onExceptionMain(APIException e) {
                super.onExceptionMain(e);
                notifyResult(brands, callback);
            }

            @Override
            public void onApiErrorMain(ErrorBean errorBean) {
                super.onApiErrorMain(errorBean);
                notifyResult(brands, callback);
            }

            @Override
            public void onResultMain(int statusCode, @NonNull BrandListData result) {
                super.onResultMain(statusCode, result);
                notifyResult(brands, callback);
            }
        });
    }
}
