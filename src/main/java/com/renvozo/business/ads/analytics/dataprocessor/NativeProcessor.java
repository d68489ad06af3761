/*
 * Bridges Java to a native library: it wraps a bare public-key string in PEM armor and passes it,
 * with app and payload details, to the native nativeProcess call, returning the bytes that call
 * produces. The library is loaded once when the class initializes, and any failure there or during
 * processing is printed and turned into a null result rather than thrown.
 */
package com.renvozo.business.ads.analytics.dataprocessor;

import android.content.Context;

import com.renvozo.business.ads.utils.LogUtils;

public class NativeProcessor {
    static {
        try {
            // A load failure is only printed, so the class still initializes; native calls then
            // throw, and processData catches that.
            System.loadLibrary("mtbana-rsa-sdk");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static String formatPublicKey(String key) {
        StringBuilder builder = new StringBuilder();
        builder.append("-----BEGIN PUBLIC KEY-----\n");
        // Splits the key into 64-character lines, so a 150-character key becomes lines of 64, 64
        // and 22 characters. An empty key yields only the BEGIN and END lines, and a null key
        // throws.
        for (int i = 0; i < key.length(); i += 64) {
            if (i + 64 > key.length()) {
                builder.append(key.substring(i));
                builder.append("\n");
            } else {
                builder.append(key.substring(i, i + 64));
                builder.append("\n");
            }
        }
        builder.append("-----END PUBLIC KEY-----\n");

        return builder.toString();
    }

    public static byte[] processData(Context context, String appkey, int encryptVersion, String appVer, String rsaPubKey, byte[] data, int datatype, int pkgType) {
        byte[] processData = null;
        LogUtils.debug("NativeProcessor", "appkey = " + appkey + " encryptVersion = " + encryptVersion + " password = ***" + " rsaPubKey = " + rsaPubKey
                + " flagCode = " + datatype + " dataFlag " + pkgType);

        try {
            // formatPublicKey runs inside the try, so a null key or a missing native method gives
            // a null result instead of an exception.
            processData = nativeProcess(context, appkey, encryptVersion, appVer, formatPublicKey(rsaPubKey), data, datatype, pkgType);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return processData;
    }

    public static native byte[] nativeProcess(Context context, String appkey, int encryptVersion, String appVer, String rsaPubKey, byte[] data, int datatype, int pkgType);

    public static native byte[] getBodyNative(Context context, String appKey, byte[] body);
}
