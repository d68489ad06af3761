/*
 * Opens the selfie camera on a body part and a specific material, using MaterialSchemeProcessor
 * for lookup and download. A ready material passes its part position and id. A failed download
 * keeps the part position but passes id -1. A missing material or a version mismatch passes -1 for
 * both. Every path finishes the attach activity through launchPart.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;

public class PartSchemeProcessor extends MaterialSchemeProcessor {

   private static final String TAG = "Debug_" + PartSchemeProcessor.class.getSimpleName();

    @Override
    protected void onDownloadFailed(Activity activity, ThemeMakeupMaterial material) {
        // The part position is still known after a failed download, so the camera opens on that
        // part without a material.
        int partPosition = material.getPartPosition();
        launchPart(activity, partPosition, -1);
    }

    @Override
    protected void onMaterialNotFound(Activity activity) {
        launchDefault(activity);
    }

    @Override
    protected void onVersionMismatch(Activity activity, ThemeMakeupMaterial material) {
        launchDefault(activity);
    }

    @Override
    protected void onMaterialReady(Activity activity, ThemeMakeupMaterial material) {
        long materialId = material.getMaterialId();
        int partPosition = material.getPartPosition();
        launchPart(activity, partPosition, materialId);
    }

    /**
     * Finishing the activity here covers the failure path, where the base listener leaves the
     * activity open.
     */
    private void launchPart(Activity activity, int partPosition, long materialId) {
        CameraExtra extra = new CameraExtra();
        extra.mWhat=7;
        extra.mStatisticFrom = statisticFrom;
        extra.mThemeMakeupExtra.mPartPosition = partPosition;
        extra.mThemeMakeupExtra.mMaterialId = materialId;
        SelfieBridge.startSelfieCamera(activity,extra);
        finishAttachActivity(activity);
    }

    private void launchDefault(Activity activity) {
        launchPart(activity, -1, -1);
    }
}
