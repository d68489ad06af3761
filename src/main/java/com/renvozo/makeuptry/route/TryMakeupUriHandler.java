/*
 * Turns a try-makeup deep link into navigation, or just opens the main activity when the
 * try-makeup flag in TryHomePrefs is off. handleUri reads the query parameters: a non-empty
 * product id leads to the product detail page and a missing one to the try-on home, unless
 * opencamera equals 1, which sends the product through openProductWithCheck. That method downloads
 * the product when it is not stored or not downloaded, and then openProduct launches the try-on
 * camera. In each route ifPresent decides whether the target starts alone or over a fresh home
 * screen, and finishActivity closes the calling activity afterwards.
 */
package com.renvozo.makeuptry.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.tryhome.prefs.TryHomePrefs;
import com.renvozo.makeuptry.util.ProductDownloadHelper;

public class TryMakeupUriHandler {

    /**
     * Every branch under the flag finishes the calling activity, but the camera branch does so
     * later, inside openProduct or the download callbacks.
     */
    public void handleUri(boolean ifPresent, Uri uri, Activity activity) {
        if (TryHomePrefs.isShowTryMakeup()) {
            String productId = uri.getQueryParameter("");
            String colorId = uri.getQueryParameter("color_id");
            String categoryId = null;
            // contains tests the whole URI text, so the name appearing anywhere, even inside
            // another value, triggers the read; when it is absent categoryId stays null.
            if (uri.toString().contains("category_id")){
                categoryId = uri.getQueryParameter("category_id");
            }
            String openCamera = null;
            if (uri.toString().contains("opencamera")){
                openCamera = uri.getQueryParameter("opencamera");
            }

            String from = uri.getQueryParameter("from");
            // origin reaches openProduct as productType, where the value "subject" keeps the from
            // code out of the try-now statistic.
            String origin ="";
            if (uri.toString().contains("origin")){
                origin = uri.getQueryParameter("origin");
            }


            // productIdTryOn feeds only the click statistic; it prefers the product_id parameter
            // and otherwise reuses productId.
            String productIdTryOn = productId;
            if (uri.toString().contains("product_id")){
                productIdTryOn = uri.getQueryParameter("product_id");

            }

            if(TextUtils.isEmpty(from)){
                from = "0";
            }

            // With ifPresent the home intent is started beneath the target in one startActivities
            // call, so backing out of the target lands on home.
            if (ifPresent) {
                if (!TextUtils.isEmpty(productId)) {
                    TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
                    extra.productId = productId;
                    extra.colorId = colorId;
                    extra.categoryId = categoryId;
                    // Only a numeric value equal to 1, such as "1" or "01", takes the camera path;
                    // "0" or "2" opens the detail page.
                    if (!TextUtils.isEmpty(openCamera) && Long.valueOf(openCamera) == 1L){
                        // No finish here: openProductWithCheck finishes the activity itself,
                        // possibly only from a download callback.
                        openProductWithCheck(true,productId,origin,categoryId,colorId,activity,from);
                    } else {
                        Intent intent = TryMakeupBridge.getTryMakeupDetailIntent(activity, extra);
                        activity.startActivities(new Intent[]{AppModuleBridge.getHomeIntent(activity, (HomeExtra) null), intent});
                        finishActivity(activity);
                        // categoryId fills the event id slot and productIdTryOn the product slot
                        // of ProductClickEvent.track.
                        TryOnStats.ProductClickEvent.track(categoryId,"",productIdTryOn,colorId);
                    }
                } else {
                    Intent intent = TryMakeupBridge.getTryHomeIntent(activity);
                    activity.startActivities(new Intent[]{AppModuleBridge.getHomeIntent(activity, (HomeExtra) null), intent});
                    finishActivity(activity);
                }
            } else {
                if (!TextUtils.isEmpty(productId)) {
                    TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
                    extra.productId = productId;
                    extra.colorId = colorId;
                    extra.categoryId = categoryId;
                    if (!TextUtils.isEmpty(openCamera) && Long.valueOf(openCamera) == 1L){
                        openProductWithCheck(false,productId,origin,categoryId,colorId,activity,from);
                    } else {
                        activity.startActivity(TryMakeupBridge.getTryMakeupDetailIntent(activity, extra));
                        finishActivity(activity);
                        TryOnStats.ProductClickEvent.track(categoryId,"",productIdTryOn,colorId);
                    }
                } else {
                    TryMakeupBridge.startTryMakeupHomeActivity(activity);
                    finishActivity(activity);
                }
            }
           // This statistic call runs for every branch under the flag, right after navigation is
           // requested.
           TryMakeupBridge.gotoTryMakeupStatistics("");
        } else {
            // With the flag off the link falls back to the main activity and the calling activity
            // is left open.
            AppModuleBridge.startMainActivity(activity);
        }
    }

    /**
     * Makes sure the product is available before opening the camera: a stored, downloaded product
     * opens at once; otherwise ProductDownloadHelper downloads it and it opens when the download
     * finishes.
     */
    private void openProductWithCheck(final boolean ifPresent, final String productId, final String productType,
                                      final String categoryId,
                                      final String colorId, final Activity activity, final String from){
        Product product;
        // A link without a color id opens the product on no color (-1).
        final long color = TextUtils.isEmpty(colorId) ? -1L : Long.valueOf(colorId);
        product = TryMakeupBridge.getProduct(Long.valueOf(productId));
        if(product == null || !TryMakeupBridge.checkProductDownloadState(Long.parseLong(productId))){
            // A new Product carrying only the id and category is what the download helper
            // receives.
            product = new Product();
            product.setId(Long.valueOf(productId));
            product.setCategory_id(categoryId);
            ProductDownloadHelper mHelper = new ProductDownloadHelper(activity);
            // Closing the helper's alert dialog also closes the calling activity.
            mHelper.setAlertListener(new CommonAlertDialog.OnDismissCallback() {
                @Override
                public void onDismiss() {
                    finishActivity(activity);
                }
            });
            mHelper.download(product, new ProductDownloadHelper.DownloadDialogListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFinish() {
                    // openProduct fetches the product again by id; if none is found it only
                    // finishes the activity.
                    openProduct(ifPresent,productType, Long.valueOf(productId), color, activity, from);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed download ends the route without opening anything.
                    finishActivity(activity);
                }
            });

        } else {
            openProduct(ifPresent,productType,Long.valueOf(productId),color,activity,from);
        }

    }

    /**
     * Fills a CameraExtra from the stored product plus the link's color, launches the try-on
     * camera, records a try-now statistic, and finishes the calling activity in both outcomes.
     */
    private void openProduct(final boolean ifPresent,final String productType, final long productId, final long colorId, final Activity activity,final String from) {
        final Product product = TryMakeupBridge.getProduct(productId);
        if (product != null) {
            CameraExtra cameraExtra = new CameraExtra();
            cameraExtra.mWhat = 2;
            cameraExtra.mTryMakeupProductExtra.categoryId = product.getCategory_id();
            cameraExtra.mTryMakeupProductExtra.brandId = product.getBrand_id();
            cameraExtra.mTryMakeupProductExtra.productId = product.getId();
            // The color comes from the link rather than the product, and is -1 when the link had
            // none.
            cameraExtra.mTryMakeupProductExtra.colorId = colorId;
            if(ifPresent){
                activity.startActivities(new Intent[]{
                        AppModuleBridge.getHomeIntent(activity, (HomeExtra) null),
                        TryMakeupBridge.getTryMakeupCameraIntent(activity, cameraExtra)
                });
            }else{
                TryMakeupBridge.startTryMakeupCameraActivity(activity,cameraExtra,false,-1);
            }
            String fromCode = "";
            // A "subject" origin blanks the from code; since TryNowEvent.track drops calls with an
            // empty column id, such links log no try-now event.
            if("subject".equals(productType)){
                fromCode="";
            }else {
                fromCode = from;
            }
            // The product's category id is the switch key in TryNowEvent, so only the category ids
            // that method accepts get logged.
            TryOnStats.TryNowEvent.track(product.getCategory_id(),fromCode,product.getProduct_id());
            finishActivity(activity);
        } else {
            finishActivity(activity);
        }
    }

    /**
     * Being protected, it can be overridden to change how routes close; every finish in this class
     * goes through it.
     */
    protected void finishActivity(Activity activity) {
        activity.finish();
    }
}
