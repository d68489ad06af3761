/*
 * Opens the try-makeup camera screen from a product, a product plus chosen colour, or a brand
 * alone. All three short overloads funnel into the five-argument start, which copies the ids into
 * a CameraExtra and hands it to TryMakeupCameraActivity.
 */
package com.renvozo.makeuptry.mirror.entry;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeuptry.mirror.TryMakeupCameraActivity;

public class CameraLauncher {


    public static void start(Activity activity,@NonNull Product product){
        // With no colour chosen, -1 is passed as the colour id.
        start(activity,product.getBrand_id(),product.getId(),product.getCategory_id(),-1);

    }

    public static void start(Activity activity,@NonNull Product product,long colorId){
        start(activity,product.getBrand_id(),product.getId(),product.getCategory_id(),colorId);

    }

    public static void start(Activity activity,String brandId){
        // With only a brand known, product and colour are passed as -1 and category as null.
        start(activity,brandId,-1,null,-1);

    }

    /**
     * 将相关参数打包成 CameraExtra 传递给镜前试妆页。
     */
    public static void start(Activity activity, String brandId, long productId, String categoryId, long colorId) {
        // A null or finishing activity returns silently, so no screen is opened.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = 2;
        cameraExtra.mTryMakeupProductExtra.productId = productId;
        cameraExtra.mTryMakeupProductExtra.brandId = brandId;
        cameraExtra.mTryMakeupProductExtra.categoryId = categoryId;
        cameraExtra.mTryMakeupProductExtra.colorId = colorId;
        TryMakeupCameraActivity.start(activity, cameraExtra);
    }
}
