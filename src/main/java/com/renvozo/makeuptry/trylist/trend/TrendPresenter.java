/*
 * Connects the trend view to a HotProductLoader. refresh resets the loader's paging and replaces
 * the shown list, loadMore fetches the next page and appends it, and both report an empty result
 * as an error. Each callback reads the view when it is delivered and does nothing if getView
 * returns null.
 */
package com.renvozo.makeuptry.trylist.trend;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeuptry.trylist.trend.presenter.HotProductLoader;

import java.util.List;

public class TrendPresenter extends BasePresenter<TrendContract.TrendView> {

    /**
     * Holds the page position and the cached products across calls; the presenter keeps no other
     * state.
     */
    private HotProductLoader dataSource = new HotProductLoader();

    TrendPresenter(TrendContract.TrendView view) {
        super(view);
    }


    public void refresh() {
        // Resetting before the load makes this request fetch the first page again.
        dataSource.resetPage();
        dataSource.loadHotProducts(new HotProductLoader.LoadCallback() {
            @Override
            public void onLoaded(@NonNull List<Product> products, boolean hasMore) {
                TrendContract.TrendView view = getView();
                if (view != null) {
                    view.showProducts(products, hasMore);
                }
            }

            @Override
            public void onEmpty() {
                TrendContract.TrendView view = getView();
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

    public void loadMore() {
        dataSource.loadHotProducts(new HotProductLoader.LoadCallback() {
            @Override
            public void onLoaded(@NonNull List<Product> products, boolean hasMore) {
                TrendContract.TrendView view = getView();
                if (view != null) {
                    view.appendProducts(products, hasMore);
                }
            }

            @Override
            public void onEmpty() {
                TrendContract.TrendView view = getView();
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

    /**
     * Returns the loader's cache without making a request; TrendFragment uses it when it starts
     * without a network.
     */
    public List<Product> getProducts() {
        return dataSource.getCachedProducts();
    }

}
