/*
 * Opens the selfie camera at a makeup part, reacting to the outcomes the MaterialSchemeProcessor
 * base reports. A ready material opens its own part and material id. A failed download opens its
 * part with material id -1, and a missing material or version mismatch opens the unknown part with
 * material id -1. Each path finishes the attach activity after starting the camera.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupeditor.configuration.PartPosition;

public class PartMaterialHandler extends MaterialSchemeProcessor {
    private static final String logTag = "Debug_" + PartMaterialHandler.class.getSimpleName();

    private void openPart(Activity attachActivity, PartPosition position, long materialId) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = 7;
        cameraExtra.mStatisticFrom = statisticFrom;

        // The part is stored as its PartPosition value, which the callers derive from the
        // material's native position.
        cameraExtra.mThemeMakeupExtra.mPartPosition = position.getValue();
        cameraExtra.mThemeMakeupExtra.mMaterialId = materialId;

        SelfieBridge.startSelfieCamera(attachActivity, cameraExtra);
        finishAttachActivity(attachActivity);
    }

    private void openDefaultPart(Activity attachActivity) {
        openPart(attachActivity, PartPosition.UNKNOWN, -1L);
    }

    @Override
    protected void onDownloadFailed(Activity attachActivity, ThemeMakeupMaterial schemeMaterial) {
        openPart(attachActivity,
                PartPosition.getByNativeValue(schemeMaterial.getNativePosition()),
                -1L);
    }

    @Override
    protected void onMaterialNotFound(Activity attachActivity) {
        openDefaultPart(attachActivity);
    }

    @Override
    protected void onVersionMismatch(Activity attachActivity, ThemeMakeupMaterial schemeMaterial) {
        openDefaultPart(attachActivity);
    }

    @Override
    protected void onMaterialReady(Activity attachActivity, ThemeMakeupMaterial schemeMaterial) {
        openPart(attachActivity,
                PartPosition.getByNativeValue(schemeMaterial.getNativePosition()),
                schemeMaterial.getMaterialId());

    }
}
