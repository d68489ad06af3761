/*
 * Turns a selected product, color and optional shape into makeup effect data off the main thread
 * and hands it to an ArPlistView. applyProduct starts an ApplyMakeupTask on the shared AsyncRunner
 * executor. The task tells the view that loading began, then in the background picks a resolver
 * from the color's category and, on data loss, resets the product's download state in
 * ProductCache. On completion the view gets the items and the data-loss flag, which
 * TryMakeupCameraMainFragment.onPlistLoaded uses to either render the items or reset the product.
 */
package com.renvozo.makeuptry.mirror;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeuptry.api.TryMakeupApi;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.mirror.resolver.ColorShapeResolver;
import com.renvozo.makeuptry.mirror.resolver.EyeShadowResolver;
import com.renvozo.makeuptry.mirror.resolver.MouthResolver;

import java.util.List;

public class MakeupApplyPresenter extends BasePresenter<ArPlistContract.ArPlistView> {

    private TryMakeupApi makeupHelper;

    public MakeupApplyPresenter(ArPlistContract.ArPlistView arPlistView) {
        super(arPlistView);
        makeupHelper = new TryMakeupApi();
    }

    /**
     * Requires both product and color; if either is null no task starts and the view gets no
     * callbacks. Earlier tasks are never cancelled here, so each one that starts runs to
     * completion and reports to the view.
     */
    public void applyProduct(Product product, ProductColor productColor, ProductShape productShape) {
        if (productColor != null && product != null) {
            new ApplyMakeupTask(this, product, productColor, productShape).executeOnExecutor(AsyncRunner.getExecutor());
        }
    }

    /**
     * Holds the presenter as its target and reports to it through onTargetPreExecute and
     * onTargetPostExecute; the inputs are kept in fields because doInBackground receives no
     * parameters.
     */
    private static class ApplyMakeupTask extends WeakAsyncTask<MakeupApplyPresenter, Void, Void, EffectResult> {

        private Product product;
        private ProductColor productColor;
        private ProductShape productShape;

        ApplyMakeupTask(MakeupApplyPresenter target, @NonNull Product product, @NonNull ProductColor productColor, @Nullable ProductShape productShape) {
            super(target);

            this.product = product;
            this.productColor = productColor;
            this.productShape = productShape;
        }

        @Override
        protected EffectResult doInBackground(Void... params) {
            // The color's category id, or 0 in its place, is cast to int (a long outside int range
            // wraps around) and then mapped to a PartPosition.
            PartPosition partPosition = PartPosition.get((int) BoxingUtil.longOrDefault(productColor.getCategory_id(), 0));

            EffectResult result;

            // Example: a mouth category goes to MouthResolver and an eye-shadow one to
            // EyeShadowResolver; every other position, including whatever PartPosition.get returns
            // for 0, falls through to ColorShapeResolver.
            if (PartPosition.MOUTH == partPosition) {
                result = new MouthResolver().resolve(new MouthResolver.Params(productColor, productShape));
            } else if (PartPosition.EYE_SHADOW == partPosition) {
                result = new EyeShadowResolver().resolve(new EyeShadowResolver.Params(productColor, productShape));
            } else {
                result = new ColorShapeResolver().resolve(new ColorShapeResolver.Params(productColor, productShape));
            }
            if (result == null) {
                // Replaces a null result so isDataLost() and getItems() can be called safely below.
                result = new EffectResult();
            }
            if (result.isDataLost()) {
                // On data loss, the product is reset to INIT and each cached shape to 0, and both are
                // saved back to ProductCache.
                DownloadStates.setDownloadState(product, DownloadState.INIT);
                // Only this product's cached shapes are reset; a null or empty list skips the
                // shape save, but the product is still saved below.
                List<ProductShape> beanList = ProductCache.listShapes(product.getId());
                if (beanList != null && !beanList.isEmpty()) {
                    for (ProductShape bean : beanList) {
                        bean.setDownloadState(0);
                    }
                    ProductCache.saveShapes(beanList);
                }
                ProductCache.saveProduct(product);
            }
            // The result is never null at this point, so onTargetPostExecute reads it without a
            // check.
            return result;
        }

        @Override
        protected void onTargetPreExecute(MakeupApplyPresenter target) {
            super.onTargetPreExecute(target);
            // getView() is not null-checked here, unlike in onTargetPostExecute.
            target.getView().onLoadStarted();
        }

        @Override
        protected void onTargetPostExecute(@NonNull MakeupApplyPresenter target, EffectResult result) {
            // If the view is gone the result is dropped; nothing is kept on the presenter for
            // later delivery.
            ArPlistContract.ArPlistView view = target.getView();
            if (view != null) {
                view.onLoadFinished();
                // A true data-loss flag makes the fragment reset its product instead of rendering
                // these items.
                view.onPlistLoaded(result.getItems(), result.isDataLost());
            }
        }

    }
}
