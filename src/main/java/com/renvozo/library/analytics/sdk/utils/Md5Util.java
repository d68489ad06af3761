/*
 * Computes MD5 digests with the platform MessageDigest, as raw bytes or as a hex string via
 * HexUtil, returning null or "" respectively when MD5 is unavailable.
 */
package com.renvozo.library.analytics.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String generateMD5(byte[] data) {
        byte[] md5Data = generateMD5Bytes(data);
        return md5Data != null ? HexUtil.toHexString(md5Data) : "";
    }

    public static byte[] generateMD5Bytes(byte[] data) {
        byte[] result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            result = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }
}
