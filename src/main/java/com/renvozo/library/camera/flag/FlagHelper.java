package com.renvozo.library.camera.flag;

/**
 * Bit flag tests.
 */
public class FlagHelper {
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
