/*
 * Loads a brand by id through a BrandLoader and forwards the outcome to the attached view. It
 * always shows loading first. An empty result only hides the loader, while a loaded result hides
 * it and passes the brand and its products to the view.
 */
package com.renvozo.makeuptry.brand.detail;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeuptry.brand.loader.BrandLoader;

public class BrandDetailPresenter extends BasePresenter<BrandDetailContract.Callback> {

    private BrandLoader dataSource = new BrandLoader();

    public BrandDetailPresenter(BrandDetailContract.Callback view) {
        super(view);
    }

    public void loadBrand(String brandId) {
        getView().showLoading();
        dataSource.load(brandId, new BrandLoader.BrandLoadCallback() {

            @Override
            public void onEmpty() {
                // The callbacks fetch the view again and skip all UI work when getView() returns
                // null. On an empty result the loader is hidden and nothing is shown.
                BrandDetailContract.Callback view = getView();
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onLoaded(@NonNull BrandLoader.BrandResult brandResult) {
                BrandDetailContract.Callback view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showBrand(brandResult.getBrand(),brandResult.getProducts());
                }
            }
        });
    }
}
