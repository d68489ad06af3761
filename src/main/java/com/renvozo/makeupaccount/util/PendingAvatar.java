package com.renvozo.makeupaccount.util;

/**
 * Path of the avatar image picked for upload; the picker sets it before returning.
 */
public class PendingAvatar {
    public static String path;
}
