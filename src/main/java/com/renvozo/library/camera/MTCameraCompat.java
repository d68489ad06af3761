package com.renvozo.library.camera;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Helpers for screens that deal with what blocks the camera on a device.
 */
public class MTCameraCompat {
    /**
     * The app's guide page that shows how to let the camera through the given security program.
     */
    private static final String PERMISSION_GUIDE_URL = "https://h5.example/camera/permission_guide.html";

    private MTCameraCompat() {
    }

    /**
     * @param app     the app the guide is for, e.g. "makeup"
     * @param program the security program found on the device
     * @return the guide page for the program, by its short package name (apps) or its value (system
     * managers)
     */
    public static String getPermissionGuideUrl(@NonNull String app, @NonNull MTCamera.SecurityProgram program) {
        String key = program.getShortPackageName();
        if (TextUtils.isEmpty(key)) {
            key = program.getValue();
        }
        Uri.Builder builder = Uri.parse(PERMISSION_GUIDE_URL).buildUpon().appendQueryParameter("app", app);
        if (!TextUtils.isEmpty(program.getType())) {
            builder.appendQueryParameter("type", program.getType());
        }
        if (!TextUtils.isEmpty(key)) {
            builder.appendQueryParameter("program", key);
        }
        return builder.build().toString();
    }
}
