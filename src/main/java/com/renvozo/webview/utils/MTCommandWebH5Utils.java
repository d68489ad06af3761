package com.renvozo.webview.utils;

/**
 * Paths of H5 module pages for page commands.
 */
public class MTCommandWebH5Utils {

    /**
     * The absolute path of a module's page, for example its index.html.
     */
    public static String getAbsoluteIndexPath(String moduleName, String page) {
        return ModularPathUtils.getFilePath(moduleName, page);
    }
}
