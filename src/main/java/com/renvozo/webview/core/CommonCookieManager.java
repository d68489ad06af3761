/*
 * Wraps the SDK's process-wide CookieManager in a lazily created singleton and sends every cookie
 * operation through it. Each operation locks on the wrapped manager, so calls from different
 * threads run one at a time. Any exception is printed and swallowed instead of reaching the
 * caller.
 */
package com.renvozo.webview.core;

import com.tencent.smtt.sdk.CookieManager;

public class CommonCookieManager {

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * building a wrapper.
     */
    private static CommonCookieManager instance;
    private CookieManager cookieManager;

    public static synchronized CommonCookieManager getInstance() {
        if (instance == null) {
            instance = new CommonCookieManager();
        }
        return instance;
    }

    private CommonCookieManager() {
        cookieManager = CookieManager.getInstance();
    }

    public void setCookie(String url, String value) {
        synchronized (cookieManager) {
            try {
                cookieManager.setCookie(url, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets whether the application's WebView instances should
     * send and accept cookies.
     *
     * @param accept whether WebView instances should send and
     *               accept cookies
     */
    public void setAcceptCookie(boolean accept) {
        synchronized (cookieManager) {
            try {
                cookieManager.setAcceptCookie(accept);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAllCookies() {
        synchronized (cookieManager) {
            try {
                cookieManager.removeAllCookie();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flush all cookies managed by the Cookie Manager to persistent storage
     */
    public void flush() {
        synchronized (cookieManager) {
            try {
                cookieManager.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasCookies() {
        synchronized (cookieManager) {
            try {
                return cookieManager.hasCookies();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed query is reported as no cookies, so callers cannot tell an error from
                // an empty store.
                return false;
            }
        }
    }

}
