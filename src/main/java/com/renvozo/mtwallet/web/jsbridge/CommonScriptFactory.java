package com.renvozo.mtwallet.web.jsbridge;

/**
 * Scripts that dispatch events to a wallet page through its MPJs bridge.
 */
public class CommonScriptFactory {

    /** Tells the page its pay dialog was closed by the back key. */
    public static String createCancelPayDispatchScript() {
        return "javascript:MPJs.dispatchEvent('_cancel_pay_');";
    }

    /** Tells the page to reload its data (for example after signing in). */
    public static String createUpdateDispatchScript() {
        return "javascript:MPJs.dispatchEvent('_update_');";
    }
}
