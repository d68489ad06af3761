/*
 * Runs the brand fetch for a BrandListContract.View: it turns the loading indicator on, asks
 * BrandRepository for brands and, on either outcome, shows the list or an error and then turns
 * loading off. getCachedBrands reads the same type-0 cache bucket that the repository fills on
 * each parse.
 */
package com.renvozo.makeuptry.trylist.brand;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeuptry.cache.BrandCache;
import com.renvozo.makeuptry.trylist.brand.data.BrandRepository;

import java.util.List;

public class BrandListPresenter extends BasePresenter<BrandListContract.View> {

    private BrandRepository repository = new BrandRepository();

    BrandListPresenter(BrandListContract.View view) {
        super(view);
    }

    public void loadBrands() {
        getView().showLoading(true);
        repository.loadBrands(new BrandRepository.Callback() {
            @Override
            public void onError() {
                BrandListContract.View view = getView();
                // The callback can run after the view is gone; a null view skips all UI work,
                // including hiding the loading indicator.
                if (view != null) {
                    view.showError();
                    view.showLoading(false);
                }
            }

            @Override
            public void onSuccess(@NonNull List<Brand> data) {
                BrandListContract.View view = getView();
                if (view != null) {
                    view.showBrands(data);
                    view.showLoading(false);
                }
            }
        });
    }

    public List<Brand> getCachedBrands() {
        return BrandCache.listByType(0);
    }
}
