/*
 * Opens the material center from a route after logging a goodies-enter event with an empty
 * argument. openMaterialCenter builds a MaterialCenterExtra with source 1 and the real-only option
 * set on both the center and its manage extra. It starts the center with single-top and clear-top
 * flags, over a new home screen for outer pushes.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeupcore.analytics.UniversalAnalytics;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.bridge.MaterialCenterBridge;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.mtmfgj.home.MakeupMainActivity;

import org.greenrobot.eventbus.EventBus;

public class MaterialCenterHandler extends SchemeProcessor {
    private void openMaterialCenter(Activity attachActivity) {
        MaterialCenterExtra centerExtra = new MaterialCenterExtra();
        centerExtra.mFrom = 1;
        centerExtra.mOnlySupportReal = true;
        centerExtra.mMaterialManageExtra.mOnlySupportReal = true;

        Intent centerIntent = MaterialCenterBridge.getCenterIntent(attachActivity, centerExtra);
        // A null intent from the bridge means nothing is started, and process still returns true.
        if (centerIntent!=null) {
            centerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (isFromOuterPush(attachActivity)) {
                EventBus.getDefault().post(new ClassFilter());
                Intent homeIntent = MakeupMainActivity.createLaunchIntent(attachActivity, null);
                attachActivity.startActivities(new Intent[]{homeIntent, centerIntent});
            } else{
                attachActivity.startActivity(centerIntent);
            }
        }
    }


    @Override
    public boolean process(Uri data, Activity attachActivity) {
        UniversalAnalytics.trackGoodiesEnter("");
        openMaterialCenter(attachActivity);
        return true;
    }
}
