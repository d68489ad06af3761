/*
 * Opens the try-on camera for a product and colour given as id strings. A product TryMakeupBridge
 * lacks, or reports as not downloaded, is downloaded first through ProductDownloadHelper, and the
 * camera opens from onFinish after a successful download. Failures are left to the helper's toast
 * or update dialog.
 */
package com.renvozo.makeuptry.util;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeuptry.mirror.TryMakeupCameraActivity;

/**
 * Try Makeup Launcher
 */

public class TryMakeupLauncher {
    private void launchCamera(long productId, long colorId, Activity activity) {
        Product product = TryMakeupBridge.getProduct(productId);
        // If the bridge still has no product, the call returns without opening anything or telling
        // the user.
        if (product != null) {
            CameraExtra cameraExtra = new CameraExtra();
            cameraExtra.mWhat = 2;
            cameraExtra.mTryMakeupProductExtra.categoryId = product.getCategory_id();
            cameraExtra.mTryMakeupProductExtra.brandId = product.getBrand_id();
            cameraExtra.mTryMakeupProductExtra.productId = product.getId();
            cameraExtra.mTryMakeupProductExtra.colorId = colorId;
            TryMakeupCameraActivity.startWithRequestCode(activity, cameraExtra, false, -1);
        }
    }

    public void startTryMakeup(@NonNull Activity activity, @NonNull String productIdStr, @NonNull String colorIdStr) {
        final long productId = ChecksumUtil.toLong(productIdStr);
        final long colorId = ChecksumUtil.toLong(colorIdStr);

        // A product the bridge has but does not report as downloaded still goes through the
        // download path.
        if (TryMakeupBridge.getProduct(productId) != null && TryMakeupBridge.checkProductDownloadState(productId)) {
            launchCamera(productId, colorId, activity);
        } else {
            // Only the id is set. The missing product_id makes ProductDownloadManager parse the
            // full product from the detail response, and the unset colour flag routes it through
            // fetchDetail.
            Product product = new Product();
            product.setId(productId);
            // Each call makes a new helper, so the one-second rapid-click guard does not span
            // separate startTryMakeup calls.
            new ProductDownloadHelper(activity).download(product, new ProductDownloadHelper.DownloadDialogListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int state, String msg) {

                }

                @Override
                public void onFinish() {
                    // Runs on the UI thread after a successful download. launchCamera reads the
                    // product back from the bridge rather than using the bare product built above.
                    launchCamera(productId, colorId, activity);
                }
            });
        }
    }
}
