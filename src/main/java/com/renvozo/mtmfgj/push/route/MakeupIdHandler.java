/*
 * Opens a makeup look in the selfie camera, reading its id from the "makeupid" query value and
 * reacting to the outcomes the MakeupSchemeProcessor base reports through its callbacks. Ready and
 * version-mismatch outcomes open the camera with the given category and makeup id. Not-found and
 * download-failed outcomes open it with category -1002 and makeup "-1". The default-makeup outcome
 * only finishes the attach activity, and every camera start is followed by finishing it as well.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;

public class MakeupIdHandler extends MakeupSchemeProcessor {
    private static final String logTag = "Debug_" + MakeupIdHandler.class.getSimpleName();

    public static boolean isMakeupUri(String uri) {

        // Matching is a plain case-sensitive prefix test, and null or empty input returns false.
        return !TextUtils.isEmpty(uri) && uri.startsWith("makeup://usemakeup");
    }

    private void openMakeupInCamera(Activity attachActivity, long categoryId, String makeupId) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = 7;
        cameraExtra.mStatisticFrom = statisticFrom;

        cameraExtra.mThemeMakeupExtra.mCategoryId = categoryId;
        cameraExtra.mThemeMakeupExtra.mMakeupId = makeupId;

        SelfieBridge.startSelfieCamera(attachActivity, cameraExtra);
        finishAttachActivity(attachActivity);
    }

    @Override
    protected void onDefaultMakeup(Activity attachActivity) {
        finishAttachActivity(attachActivity);
    }

    @Override
    protected void onMakeupReady(Activity attachActivity, long categoryId, String makeupId) {
        openMakeupInCamera(attachActivity, categoryId, makeupId);
    }

    @Override
    protected void onMakeupNotFound(Activity attachActivity) {
        openMakeupInCamera(attachActivity, -1002L, "-1");
    }

    @Override
    protected void onVersionMismatch(Activity attachActivity, long categoryId, String makeupId) {
        openMakeupInCamera(attachActivity, categoryId, makeupId);
    }

    @Override
    protected String parseMakeupId(Uri data) {

        return data.getQueryParameter("makeupid");
    }

    @Override
    protected void onDownloadFailed(Activity attachActivity) {
        openMakeupInCamera(attachActivity, -1002L, "-1");
    }
}
