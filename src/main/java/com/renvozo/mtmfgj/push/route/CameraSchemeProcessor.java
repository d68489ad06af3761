/*
 * Opens the selfie camera for a makeup id taken from the "makeupid" query parameter, relying on
 * MakeupSchemeProcessor for lookup and download. Every outcome launches the camera. Ready and
 * version-mismatch cases pass the makeup id with category -1005. A missing id, an unknown makeup,
 * or a failed download passes "-1" with category -1002.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;

public class CameraSchemeProcessor extends MakeupSchemeProcessor {

    private static final String TAG = "Debug_" + CameraSchemeProcessor.class.getSimpleName();

    @Override
    protected String parseMakeupId(Uri uri) {
        return uri.getQueryParameter("makeupid");
    }

    @Override
    protected void onDefaultMakeup(Activity attachActivity) {
        launchCamera(attachActivity, -1002L, "-1");
    }

    @Override
    protected void onMakeupReady(Activity attachActivity, long categoryId, String makeupId) {
        launchCamera(attachActivity, -1005L, makeupId);
    }

    @Override
    protected void onMakeupNotFound(Activity attachActivity) {
        launchCamera(attachActivity, -1002L, "-1");
    }

    @Override
    protected void onVersionMismatch(Activity attachActivity, long categoryId, String makeupId) {
        // A version mismatch still forwards the requested makeup id, just as the ready case does.
        launchCamera(attachActivity, -1005L, makeupId);
    }

    @Override
    protected void onDownloadFailed(Activity attachActivity) {
        launchCamera(attachActivity, -1002L, "-1");
    }

    /**
     * Finishes the attach activity itself, because hasFutureResult is true and
     * PushProtocol.process leaves that activity open.
     */
    private void launchCamera(Activity activity, long categoryId, String makeupId) {
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 7;
        // statisticFrom is assigned in the base process() before any callback runs, and defaults
        // to "0".
        extra.mStatisticFrom = statisticFrom;
        extra.mThemeMakeupExtra.mCategoryId = categoryId;
        extra.mThemeMakeupExtra.mMakeupId = makeupId;

        SelfieBridge.startSelfieCamera(activity, extra);
        finishAttachActivity(activity);
    }
}
