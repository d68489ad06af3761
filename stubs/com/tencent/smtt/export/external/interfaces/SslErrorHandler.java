/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no package registry serves.
 * It hands everything on to the platform web view (android.webkit); there is no X5 core.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
