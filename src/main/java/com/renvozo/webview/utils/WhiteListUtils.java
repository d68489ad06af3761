package com.renvozo.webview.utils;

/**
 * WebUtils' white list under the name the account module uses.
 */
public class WhiteListUtils extends WebUtils {
}
