package com.renvozo.webview.utils;

/**
 * ModularPathUtils under the name the account module uses.
 */
public class ModulePathUtils extends ModularPathUtils {
}
