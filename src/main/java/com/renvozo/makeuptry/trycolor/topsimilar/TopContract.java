/*
 * Defines what a view must accept from TopPresenter: a product list that may be empty or null, or
 * an error message that may be null.
 */
package com.renvozo.makeuptry.trycolor.topsimilar;

import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.TryColorMaterialProduct;

import java.util.List;

public interface TopContract {

    interface View2 {
        void showProducts(@Nullable List<TryColorMaterialProduct> products);

        void showError(@Nullable String message);
    }
}
