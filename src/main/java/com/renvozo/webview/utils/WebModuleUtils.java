package com.renvozo.webview.utils;

/**
 * Addresses of H5 module pages.
 */
public class WebModuleUtils {

    /**
     * The file URL of a module's page.
     */
    public static String getModuleUrl(String moduleName, String page) {
        return "file://" + ModularPathUtils.getFilePath(moduleName, page);
    }
}
