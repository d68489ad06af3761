/*
 * Pages through the hot-product list from TryMakeupApi, keeping the next page number as state
 * across calls. Each loadHotProducts call requests the current page. Its callback merges the
 * parsed products and, for page 1, rewrites the cached hot-type products. The result, API-error
 * and exception paths all end in dispatchResult, which advances the page only on a non-empty list.
 * Call resetPage before reloading from the start; getCachedProducts reads back what the first-page
 * load cached.
 */
package com.renvozo.makeuptry.trylist.trend.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeuptry.api.TryMakeupApi;
import com.renvozo.makeuptry.bean.ProductTypeConstant;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.cache.ProductMerger;
import com.renvozo.makeuptry.trylist.trend.bean.ProductData;

import java.util.List;

/**
 *
 * 加载热门产品的Loader
 */

public class HotProductLoader {
    private TryMakeupApi productApi;
    /**
     * One-based number of the page the next request asks for.
     */
    private int page;

    public HotProductLoader() {
        productApi = new TryMakeupApi();
        page = 1;
    }

    @UiThread
    private void dispatchResult(List<Product> productList, LoadCallback loadCallback, boolean hasNext) {
        // The error paths pass whatever onParsed stored, which is null if parsing never ran, so
        // such a failure reaches onEmpty rather than a distinct error.
        if (!ListUtils.isEmpty(productList)) {
            // Example: page 1 returns 20 products, so page becomes 2 for the next load; an empty
            // result leaves page unchanged, so the same page is requested again.
            page++;
            if (loadCallback != null) {
                loadCallback.onLoaded(productList, hasNext);
            }
        } else {
            if (loadCallback != null) {
                loadCallback.onEmpty();
            }
        }
    }

    /**
     * init page number with 1
     */
    public void resetPage() {
        page = 1;
    }

    public void loadHotProducts(@NonNull final LoadCallback loadCallback) {
        // Each call builds a new callback whose products and hasNext fields carry data from
        // onParsed to the main-thread result methods, so parsing must happen before the result is
        // dispatched.
        productApi.fetchHotProducts(page, new DialogRequestCallback<ProductData>() {
            private boolean hasNext;
            private List<Product> products;

            // Not an override: onResultMain forwards here, and this calls super.onResultMain so
            // the base class's result handling still runs before dispatching.
            public void onProducts(int layerId, @NonNull ProductData productData) {
                super.onResultMain(layerId, productData);
                dispatchResult(products, loadCallback, hasNext);
            }

            @Override
            public void onParsed(int layerId, @NonNull ProductData data) {
                // parseProducts makes the super.onParsed call itself, so it is not repeated here.
                parseProducts(layerId, data);
            }

            @Override
            public void onApiErrorMain(ErrorBean errorBean) {
                super.onApiErrorMain(errorBean);
                dispatchResult(products, loadCallback, hasNext);
            }

            @Override
            public void onExceptionMain(APIException apiException) {
                super.onExceptionMain(apiException);
                dispatchResult(products, loadCallback, hasNext);
            }

            public void parseProducts(int layerId, @NonNull ProductData data) {
                super.onParsed(layerId, data);
                products = ProductMerger.mergeAll(data.getData().getList());
                int NEXT_HAS_DATA = 1;
                // The server marks another page with next equal to 1; any other value means this
                // is the last page.
                hasNext = data.getData().getNext() == NEXT_HAS_DATA;
                // page still holds the requested number here, because dispatchResult increments it
                // only later. Only a first-page load deletes the old hot-type links and stores
                // this page, so the cache holds only the first page.
                if (page == 1) {
                    ProductCache.deleteTypeLinks(ProductTypeConstant.TRY_MAKEUP_LIST_HOT);
                    ProductCache.replaceTypeProducts(ProductTypeConstant.TRY_MAKEUP_LIST_HOT, products);
                }
            }

            @Override
            public void onResultMain(int layerId, @NonNull ProductData data) {
                onProducts(layerId, data);
            }
        });
    }

    public List<Product> getCachedProducts() {
        // Reads back the products stored under the hot type by the first-page load.
        return ProductCache.listByTypeLimited(ProductTypeConstant.TRY_MAKEUP_LIST_HOT, -1);
    }

    /**
     * onLoaded gets a non-empty page plus whether another exists; onEmpty covers empty pages and,
     * as noted above, unparsed failures.
     */
    public interface LoadCallback {
        void onLoaded(@NonNull List<Product> products, boolean hasNext);

        void onEmpty();
    }
}
