package com.renvozo.makeupsenior.saveshare.util;

/**
 * Where the last saved picture and the last picture prepared for sharing are.
 */
public class SaveSharePaths {
    public static volatile String savePath;
    public static volatile String sharePath;
}
