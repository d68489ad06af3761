/*
 * Declares the calls BrandListPresenter makes on its view: an error notice, a new brand list, and
 * the loading indicator on or off.
 */
package com.renvozo.makeuptry.trylist.brand;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.Brand;

import java.util.List;

public interface BrandListContract {
    interface View {
        void showError();

        void showBrands(@NonNull List<Brand> brands);

        /**
         * 显示/隐藏进度对话框
         */
        void showLoading(boolean isLoading);
    }
}
