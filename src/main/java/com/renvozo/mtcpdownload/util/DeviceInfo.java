/*
 * Reads device properties from android.os.Build and converts dp values to pixels.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

    public static int dp2px(Context ctx, float dpValue) {
        float scale = ctx.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
