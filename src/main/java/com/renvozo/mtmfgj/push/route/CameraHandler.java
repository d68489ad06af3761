/*
 * Opens the selfie camera with a CameraExtra whose statistic source comes from the "from" query
 * value. process only fills in a default and hands over to openCamera. openCamera either stacks
 * the camera over a new home screen or starts it through the selfie bridge directly. The route
 * always reports success.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.mtmfgj.home.MakeupMainActivity;

import org.greenrobot.eventbus.EventBus;

public class CameraHandler extends SchemeProcessor {
    private static final String logTag = "Debug_" + CameraHandler.class.getSimpleName();


    private void openCamera(Activity attachActivity, String statisticFrom) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = 7;
        cameraExtra.mStatisticFrom = statisticFrom;

        if (isFromOuterPush(attachActivity)) {
            EventBus.getDefault().post(new ClassFilter());
            Intent homeIntent = MakeupMainActivity.createLaunchIntent(attachActivity, null);
            Intent cameraIntent = SelfieBridge.getSelfieCameraIntent(attachActivity, cameraExtra);
            attachActivity.startActivities(new Intent[]{homeIntent, cameraIntent});
        } else {
            SelfieBridge.startSelfieCamera(attachActivity, cameraExtra);
        }
    }

    @Override
    public boolean process(Uri data, Activity attachActivity) {
        String from = data.getQueryParameter("from");
        if (TextUtils.isEmpty(from)) {
            // An absent or empty "from" is recorded as "0", and any other text passes through
            // unchecked.
            from = "0";
        }
        openCamera(attachActivity, from);
        return true;
    }
}
