package com.renvozo.grace.http;

import java.net.InetAddress;

/**
 * Event listener that hands each event on to the callback set last; does nothing without one.
 */
public class HttpEventListener implements com.renvozo.grace.http.callback.HttpEventListener {

    private com.renvozo.grace.http.callback.HttpEventListener callback;

    public void setCallback(com.renvozo.grace.http.callback.HttpEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void onRequestTime(String url, float time) {
        if (callback != null) {
            callback.onRequestTime(url, time);
        }
    }

    @Override
    public void onRequestAddress(String url, InetAddress inetAddress, int port) {
        if (callback != null) {
            callback.onRequestAddress(url, inetAddress, port);
        }
    }

    @Override
    public void onRequestError(String url, Exception e) {
        if (callback != null) {
            callback.onRequestError(url, e);
        }
    }
}
