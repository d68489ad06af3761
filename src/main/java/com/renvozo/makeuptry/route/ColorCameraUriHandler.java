/*
 * Routes a color-camera deep link: with the try-makeup flag in TryHomePrefs on, it logs a click
 * carrying the link's from source and opens the color try-on camera with default extras; with the
 * flag off it opens the main activity.
 */
package com.renvozo.makeuptry.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeuptry.trycolor.TryMakeupColorCameraActivity;
import com.renvozo.makeuptry.trycolor.statistics.TryColorStatistics;
import com.renvozo.makeuptry.tryhome.prefs.TryHomePrefs;

public class ColorCameraUriHandler {
    public void handleColorCamera(boolean ifPresent, Uri uri, Activity activity) {
        if (TryHomePrefs.isShowTryMakeup()) {
            String from = uri.getQueryParameter("from");
            // A missing or empty from parameter is reported as source "0".
            TryColorStatistics.TryOnStatistics.logTryImdClick("",TextUtils.isEmpty(from) ? "0" :from);
            TryMakeupColorCameraActivity.startCamera(activity,new CameraExtra());
        } else {
            AppModuleBridge.startMainActivity(activity);
        }
    }
}
