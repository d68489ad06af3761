/*
 * Loads a product's colors and shapes in the background and passes them to an
 * OnDataLoadedListener, and can start a product download through ProductDownloadManager.
 * loadProductData keeps at most one task in loadTask: an unfinished earlier task is cancelled
 * before the new one is stored and started on the AsyncRunner executor. The task reads colors from
 * ProductCache and either the cached shapes or two built-in shapes, wraps both lists in
 * ProductData2, and hands them to the listener if it is still present.
 */
package com.renvozo.makeuptry.mirror;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.mirror.tryon.ShapeFactory;
import com.renvozo.makeuptry.util.PartPositionChecker;
import com.renvozo.makeuptry.util.ProductDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class ProductDataPresenter extends BasePresenter<ProductDataContract.OnDataLoadedListener> {
    /**
     * The latest load task; it is replaced on every loadProductData call that gets a non-null
     * product.
     */
    private LoadProductDataTask loadTask;


    ProductDataPresenter(ProductDataContract.OnDataLoadedListener target) {
        super(target);
    }

    private boolean isLoading() {
        // True while the task is PENDING or RUNNING; a null field means no load has been started
        // yet.
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public void downloadProduct(Product product) {
        ProductDownloadManager.getInstance().download(product, null);
    }

    public void loadProductData(Product product) {
        if (product != null) {
            if (isLoading()) {
                // cancel(false) marks the old task cancelled without interrupting a doInBackground
                // that is already running.
                loadTask.cancel(false);
            }
            loadTask = new LoadProductDataTask(this, product);
            loadTask.executeOnExecutor(AsyncRunner.getExecutor());
        }
    }

    private static class LoadProductDataTask extends WeakAsyncTask<ProductDataPresenter, Void, Void, ProductData2> {
        private Product product;

        LoadProductDataTask(ProductDataPresenter presenter, Product mProduct) {
            super(presenter);
            product = mProduct;
        }

        @Override
        protected ProductData2 doInBackground(Void... voids) {
            ProductData2 data = new ProductData2();
            data.setColors(ProductCache.listColors(product.getId()));
            List<ProductShape> shapeList = new ArrayList<>();
            // Non-mouth categories use the shapes cached for this product, which replace the empty
            // list; otherwise two synthetic shapes are listed, thick first and thin second.
            if (PartPositionChecker.isNonMouthPart(product.getCategory_id())) {
                shapeList = ProductCache.listShapes(product.getId());
            } else {
                shapeList.add(ShapeFactory.createThickShape());
                shapeList.add(ShapeFactory.createThinShape());
            }
            data.setShapes(shapeList);
            return data;
        }

        @Override
        protected void onTargetPostExecute(@NonNull ProductDataPresenter target, ProductData2 data) {
            ProductDataContract.OnDataLoadedListener listener = target.getView();
            if (listener != null) {
                // Both lists are passed on as loaded, with no null check on either.
                listener.onDataLoaded(data.getColors(), data.getShapes());
            }
        }
    }


    /**
     * Carries both lists from the background thread to onTargetPostExecute.
     */
    private static class ProductData2 {

        private List<ProductColor> colors;
        private List<ProductShape> shapes;

        public List<ProductColor> getColors() {
            return colors;
        }

        public void setColors(List<ProductColor> colors) {
            this.colors = colors;
        }

        public List<ProductShape> getShapes() {
            return shapes;
        }

        public void setShapes(List<ProductShape> shapes) {
            this.shapes = shapes;
        }
    }
}
