/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no package registry serves.
 * It hands everything on to the platform web view (android.webkit); there is no X5 core.
 */
package com.tencent.smtt.sdk;

/** Hands on to the platform's cookie manager. */
public class CookieManager {
    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    private android.webkit.CookieManager platform() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setCookie(String url, String value) {
        platform().setCookie(url, value);
    }

    public void setAcceptCookie(boolean accept) {
        platform().setAcceptCookie(accept);
    }

    public void removeAllCookie() {
        platform().removeAllCookies(null);
    }

    public void flush() {
        platform().flush();
    }

    public boolean hasCookies() {
        return platform().hasCookies();
    }
}
