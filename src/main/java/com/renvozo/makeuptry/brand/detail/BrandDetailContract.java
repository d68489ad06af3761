/*
 * Defines the view callback that the brand detail presenter uses to show and hide loading and to
 * display a brand.
 */
package com.renvozo.makeuptry.brand.detail;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.Product;

import java.util.List;

public interface BrandDetailContract {
    interface Callback {
        void showLoading();

        void showBrand(Brand brands, List<Product> products);

        void hideLoading();
    }
}
