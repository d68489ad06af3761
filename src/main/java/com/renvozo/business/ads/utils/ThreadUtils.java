package com.renvozo.business.ads.utils;

public class ThreadUtils {

    public static boolean isCurrentThreadInterrupted() {
        return Thread.currentThread().isInterrupted();
    }
}
