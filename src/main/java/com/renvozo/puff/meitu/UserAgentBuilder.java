/*
 * Builds a slash-joined User-Agent from the upper-cased app name, the app version, device name, OS
 * version and an extra label.
 */
package com.renvozo.puff.meitu;

import com.renvozo.puff.PuffContext;

/**
 * 上传的User-Agent构建类
 */
public class UserAgentBuilder {

    /**
     * {@code APP / APP_VERSION / DEVICE / OS_VERSION / EXTRA}
     */
    public static String buildUserAgent(String app, String extra) {
        StringBuilder builder = new StringBuilder();
        // Example: app "feed" with extra "edit" gives FEED/<app version>/<device>/<OS
        // version>/edit; a null app throws NullPointerException.
        builder.append(app.toUpperCase())
                .append('/')
                .append(com.renvozo.puff.util.DeviceInfo.getAppVersion(PuffContext.getContext()))
                .append('/')
                .append(com.renvozo.puff.util.DeviceInfo.getDeviceName())
                .append('/')
                .append(com.renvozo.puff.util.DeviceInfo.getOsVersion())
                .append('/')
                .append(extra);
        return builder.toString();
    }
}
