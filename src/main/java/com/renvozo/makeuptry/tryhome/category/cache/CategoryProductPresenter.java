/*
 * Loads a category's products page by page and keeps one page counter across calls.
 * getCachedProducts serves the stored first page and moves the counter past it. loadProducts
 * requests the page the counter names, merges the returned products, caches them only while the
 * counter is 1, and reports through Callback. The counter goes up only when a non-empty list
 * reaches notifyResult, so an empty or failed load asks for the same page again next time. page is
 * not keyed by category, so the counter carries over if one instance loads another category.
 */
package com.renvozo.makeuptry.tryhome.category.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.renvozo.library.util.res.ResourcesUtils;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.bean.ProductTypeConstant;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.cache.ProductMerger;
import com.renvozo.makeuptry.tryhome.cache.TryHomeCache;
import com.renvozo.makeuptry.tryhome.category.api.CategoryProductApi;
import com.renvozo.makeuptry.tryhome.category.bean.CategoryProductBean;
import com.renvozo.makeuptry.tryhome.category.bean.CategoryProductResponseBean;
import com.renvozo.makeuptry.tryhome.category.filter.PlaceholderProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品Presenter
 *
 */

public class CategoryProductPresenter {
    /**
     * Next page to request, starting at 1. getCachedProducts, loadProducts and notifyResult all
     * share it, and nothing in this class resets it.
     */
    private int page = 1;

    /**
     * A non-empty list counts as a loaded page: page goes up and onProductsLoaded is called.
     * Anything else goes to onLoadFailed, including a successful response whose merged list is
     * empty; the error message is passed unchanged, and it is null when no error handler set it.
     */
    @UiThread
    private void notifyResult(List<Product> products, Callback callback, boolean haveNextPage, String errorMessage) {
        if (!ListUtils.isEmpty(products)) {
            page++;
            if (callback != null) {
                callback.onProductsLoaded(products, haveNextPage);
            }
        } else {
            if (callback != null) {
                callback.onLoadFailed(haveNextPage, errorMessage);
            }
        }
    }

    /**
     * 筛选商品
     *
     * @param products 服务器返回的商品
     * @return 筛选后商品
     */
    @NonNull
    private List<Product> filterProducts(List<Product> products) {
        // Empty input yields a fresh ArrayList instead of the argument, so callers get a non-null
        // list either way.
        return !ListUtils.isEmpty(products) ? ProductMerger.mergeAll(products) : new ArrayList<Product>();
    }

    @NonNull
    public List<Product> createPlaceholders() {
        List<Product> placeholders = new ArrayList<>();
        // The list has six entries, and every one is the same shared Product instance, so
        // PlaceholderProduct.isPlaceholder recognises each by identity.
        for (int i = 0; i < 6; i++) {
            placeholders.add(PlaceholderProduct.getInstance().getPlaceholder());
        }
        return placeholders;
    }

    public List<Product> getCachedProducts(@NonNull String category) {
        List<Product> products = ProductCache.listByTypeAndCategory(ProductTypeConstant.TRY_MAKEUP_HOME_CATEGORY_PRODUCT,category);
        // The cache holds the first page, so once it is served the next request asks for page 2.
        if (!ListUtils.isEmpty(products) && page == 1) {
            page++;
        }
        return products;
    }

    /**
     * 按分类加载商品
     *
     * @param category 分类id
     * @param callback 回调
     */
    public void loadProducts(@NonNull final String category, @Nullable final Callback callback) {
        // page is read here, when the request is built. The callback below reads the field again
        // when the response arrives.
        CategoryProductApi categoryProductApi = new CategoryProductApi();
        categoryProductApi.loadPage(category, page, new DialogRequestCallback<CategoryProductResponseBean>() {
            // These fields carry state from onParsed to whichever final handler runs. If onParsed
            // never ran, products stays null, haveNextPage stays false and errorMessage stays
            // null.
            private List<Product> products;
            private boolean haveNextPage;
            private String errorMessage;

            @Override
            public void onParsed(int statusCode, @NonNull CategoryProductResponseBean responseBean) {
                super.onParsed(statusCode, responseBean);
                CategoryProductBean categoryProductBean = responseBean.getData();
                // The merged list, not the raw server list, is what gets cached and reported.
                products = filterProducts(categoryProductBean.getProducts());
                haveNextPage = categoryProductBean.getHaveNextPage();
                // Only the first page touches the cache. This category's old product links are
                // dropped before the new list is stored, and the category's next value is saved.
                // Later pages are not cached.
                if(page == 1){
                    ProductCache.deleteTypeLinks(ProductTypeConstant.TRY_MAKEUP_HOME_CATEGORY_PRODUCT, category);
                    ProductCache.replaceTypeProducts(ProductTypeConstant.TRY_MAKEUP_HOME_CATEGORY_PRODUCT, products);
                    TryHomeCache.updateNext(category, ChecksumUtil.parseInt(categoryProductBean.getNext(), 0));
                }
            }

            @Override
            public void onApiError(ErrorBean errorBean) {
                super.onApiError(errorBean);
                // Both failure handlers report the same network error string. They still pass
                // whatever products onParsed may have stored, so notifyResult decides by the list
                // and not by which handler called it.
                errorMessage = ResourcesUtils.getString(R.string.error_network);
                notifyResult(products, callback, haveNextPage, errorMessage);
            }

            @Override
            public void onException(APIException e) {
                super.onException(e);
                errorMessage = ResourcesUtils.getString(R.string.error_network);
                notifyResult(products, callback, haveNextPage, errorMessage);
            }

            @Override
            public void onResultMain(int statusCode, @NonNull CategoryProductResponseBean responseBean) {
                super.onResultMain(statusCode, responseBean);
                // On the success path errorMessage is still null, so an empty page reaches
                // onLoadFailed without a message.
                notifyResult(products, callback, haveNextPage, errorMessage);
            }
        });
    }

    /**
     * In both methods, hasMore mirrors the server's next flag. It stays false when the load failed
     * before parsing.
     */
    public interface Callback {
        void onProductsLoaded(@NonNull List<Product> products, boolean hasMore);

        void onLoadFailed(boolean hasMore, @Nullable String error);
    }
}
