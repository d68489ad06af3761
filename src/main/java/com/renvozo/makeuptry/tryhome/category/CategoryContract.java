/*
 * Declares the callbacks through which the category screen gets a loaded product list or a
 * failure, each carrying the next flag.
 */
package com.renvozo.makeuptry.tryhome.category;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.Product;

import java.util.List;

/**
 * 试色分类
 */

public interface CategoryContract {
    interface CategoryView {
        void onProductsLoaded(@NonNull List<Product> products, boolean next);

        void onLoadFailed(boolean next, @Nullable String errorMsg);
    }
}
