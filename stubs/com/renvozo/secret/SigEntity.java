package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Stand-in for the request signer of the native crypto library (mtcrypt), which is not in this
 * build. It signs with an MD5 over the path, the values in order, the time and the app id, under
 * its own version tag; the app's stand-in server does not check request signatures.
 */
public class SigEntity {

    public static final String SIG_VERSION = "stub-1";

    public String sig;
    public String sigVersion;
    public String sigTime;

    public static SigEntity generatorSig(String path, String[] values, String appId) {
        return generatorSig(path, values, appId, null);
    }

    public static SigEntity generatorSig(String path, String[] values, String appId, Context context) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        entity.sigVersion = SIG_VERSION;
        StringBuilder sb = new StringBuilder(path == null ? "" : path);
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    sb.append(value);
                }
            }
        }
        sb.append(entity.sigTime).append(appId == null ? "" : appId);
        entity.sig = md5(sb.toString());
        return entity;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
