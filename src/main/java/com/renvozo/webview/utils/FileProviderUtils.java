package com.renvozo.webview.utils;

/**
 * The authority of the app's FileProvider, used to share files that web pages save.
 */
public class FileProviderUtils {

    private static String appProviderAuthority;

    public static void setAppProviderAuthority(String authority) {
        appProviderAuthority = authority;
    }

    public static String getAppProviderAuthority() {
        return appProviderAuthority;
    }
}
