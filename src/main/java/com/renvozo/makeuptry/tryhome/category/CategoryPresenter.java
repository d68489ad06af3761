/*
 * Sits between the category view and CategoryProductPresenter. It supplies placeholder products
 * and serves a category's cached products, with the next flag read from TryHomeCache. When the
 * cache is empty it fetches from the remote source. Results are passed on only while getView()
 * returns a view, so a callback that arrives after the view has gone is dropped.
 */
package com.renvozo.makeuptry.tryhome.category;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeuptry.tryhome.cache.TryHomeCache;
import com.renvozo.makeuptry.tryhome.category.cache.CategoryProductPresenter;

import java.util.List;

/**
 * 试色分类Presenter
 */

public class CategoryPresenter extends BasePresenter<CategoryContract.CategoryView> {

    private CategoryProductPresenter productPresenter;

    CategoryPresenter(CategoryContract.CategoryView view) {
        super(view);
        productPresenter = new CategoryProductPresenter();
    }
    @NonNull
    public List<Product> getCachedProducts() {
        return productPresenter.createPlaceholders();
    }

    /**
     * An empty id returns with no callback at all, so the view's load-more spinner is not stopped
     * here.
     */
    public void fetchRemote(@NonNull String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        productPresenter.loadProducts(categoryId, new CategoryProductPresenter.Callback() {
            @Override
            public void onProductsLoaded(@NonNull List<Product> products, boolean next) {
                CategoryContract.CategoryView view = getView();
                if (view != null) {
                    view.onProductsLoaded(products, next);
                }
            }

            @Override
            public void onLoadFailed(boolean next, String errorMsg) {
                CategoryContract.CategoryView view = getView();
                if (view != null) {
                    view.onLoadFailed(next, errorMsg);
                }
            }
        });
    }

    public void loadProducts(@NonNull String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        // Cached products are delivered synchronously, with next taken from the stored category
        // row; a null or empty cache falls through to a remote fetch.
        List<Product> cachedProducts = productPresenter.getCachedProducts(categoryId);
        if (!ListUtils.isEmpty(cachedProducts)) {
            boolean next = TryHomeCache.isNext(categoryId);
            CategoryContract.CategoryView view = getView();
            if (view != null) {
                view.onProductsLoaded(cachedProducts, next);
            }
        } else {
            fetchRemote(categoryId);
        }
    }

}
