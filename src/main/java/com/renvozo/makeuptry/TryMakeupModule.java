/*
 * Static entry points, each marked @ExportedMethod, into the try-makeup features. They build or
 * start activity intents and read products, colors and shapes from ProductCache. They also read
 * and reload the try-makeup switch through TryHomePrefs and TryHomePresenter, record an enter
 * event and pass incoming URIs to the matching handler. Each method only delegates, and the class
 * keeps no state beyond objects created within a single call.
 */
package com.renvozo.makeuptry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeuptry.brand.detail.TryMakeupBrandDetailActivity;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.route.TryMakeupUriHandler;
import com.renvozo.makeuptry.route.ColorCameraUriHandler;
import com.renvozo.makeuptry.mirror.TryMakeupCameraActivity;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.tryhome.TryMakeupHomeActivity;
import com.renvozo.makeuptry.tryhome.prefs.TryHomePrefs;
import com.renvozo.makeuptry.tryhome.presenter.TryHomePresenter;
import com.renvozo.makeuptry.trylist.subject.activity.TryMakeupProductDetailActivity;
import com.renvozo.makeuptry.util.TryMakeupLauncher;
import com.renvozo.modular.annotation.ExportedMethod;

import java.util.List;

/**
 * Try makeup module.
 */
public class TryMakeupModule {

    @ExportedMethod
    public static boolean checkProductDownloadState(long productId) {
        return ProductCache.isDownloaded(productId);
    }

    @ExportedMethod
    public static Intent getBrandDetailIntent(Activity activity, long brandId) {
        return TryMakeupBrandDetailActivity.createIntent(activity, brandId);
    }

    @ExportedMethod
    public static Intent getProductDetailIntent(Activity activity, TryMakeupDetailExtra extra){

        return TryMakeupProductDetailActivity.createIntent(activity, extra);

    }

    @ExportedMethod
    public static Intent getTryHomeIntent(Activity activity) {
        return TryMakeupHomeActivity.createIntent(activity);
    }

    @ExportedMethod
    public static Intent getTryMakeupCameraIntent(Activity activity, CameraExtra extra) {
        return TryMakeupCameraActivity.createIntent(activity, extra);
    }

    @ExportedMethod
    public static void startTryMakeupCameraActivity(Activity activity, CameraExtra extra, boolean finishActivity, int requestCode) {
        // finishActivity and requestCode pass through unchanged.
        TryMakeupCameraActivity.startWithRequestCode(activity, extra, finishActivity, requestCode);
    }

    @ExportedMethod
    public static void startTryMakeupHomeActivity(Activity activity) {
        TryMakeupHomeActivity.start(activity);
    }

    @ExportedMethod
    public static Product getProduct(long id) {
        // The product, color and shape lookups all read ProductCache by the same product id.
        return ProductCache.findById(id);
    }

    @ExportedMethod
    public static List<ProductColor> getProductColors(long id) {
        return ProductCache.listColors(id);
    }

    @ExportedMethod
    public static List<ProductShape> getProductShapes(long id) {
        return ProductCache.listShapes(id);
    }

    @ExportedMethod
    public static void cosmeticProductTry(Activity activity, String brandId, String categoryId) {
        // A new launcher per call; brand and category ids are passed as strings.
        TryMakeupLauncher launcher = new TryMakeupLauncher();
        launcher.startTryMakeup(activity, brandId, categoryId);

    }

    @ExportedMethod
    public static boolean isShowTryMakeup() {
        return TryHomePrefs.isShowTryMakeup();
    }

    @ExportedMethod
    public static void gotoTryMakeupStatistics(String moduleId) {
        TryOnStats.EnterEvent.track(moduleId);
    }

    @ExportedMethod
    public static void getTryMakeupSwitch(boolean onlyDownloadFromLocal) {
        // Returns nothing: it only starts a refresh on a fresh presenter, passing
        // onlyDownloadFromLocal through.
        TryHomePresenter presenter = new TryHomePresenter();
        presenter.refreshTryOnSwitch(onlyDownloadFromLocal);
    }

    @ExportedMethod
    public static void reLoadTryMakeupData() {
        // The stored flag is set to false first, then the cache is cleared, then the switch is
        // refreshed with the local-only argument set to true.
        TryHomePrefs.setShowTryMakeup(false);
        TryHomePresenter presenter = new TryHomePresenter();
        presenter.clearCache();
        presenter.refreshTryOnSwitch(true);
    }

    @ExportedMethod
    public static void processTryOn(boolean tryOutside, Uri uri, Activity activity) {
        // Each URI goes to a new handler, with tryOutside passed through unchanged.
        new TryMakeupUriHandler().handleUri(tryOutside, uri, activity);
    }

    @ExportedMethod
    public static void processTryColor(boolean tryColor, Uri uri, Activity activity) {
        new ColorCameraUriHandler().handleColorCamera(tryColor, uri, activity);
    }
}
