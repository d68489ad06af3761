package com.renvozo.webview.utils;

import java.io.File;

/**
 * Where the H5 modules are unpacked: ModularUtils' folder, one sub folder per module.
 */
public class ModularPathUtils {

    /**
     * The folder of a module ("" when the web module was not set up yet).
     */
    public static String getModulePath(String moduleName) {
        File dir = ModularUtils.getModularDir();
        return dir == null ? "" : new File(dir, moduleName).getAbsolutePath();
    }

    /**
     * The absolute path of a page file inside a module.
     */
    public static String getFilePath(String moduleName, String page) {
        return new File(getModulePath(moduleName), page).getAbsolutePath();
    }
}
