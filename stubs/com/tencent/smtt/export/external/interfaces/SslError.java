/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no package registry serves.
 * It hands everything on to the platform web view (android.webkit); there is no X5 core.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    public int getPrimaryError() {
        return error.getPrimaryError();
    }

    public String getUrl() {
        return error.getUrl();
    }
}
