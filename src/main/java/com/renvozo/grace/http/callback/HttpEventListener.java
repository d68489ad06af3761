package com.renvozo.grace.http.callback;

import java.net.InetAddress;

/**
 * Events of one HTTP request: how long it took, which server address answered, and what failed.
 */
public interface HttpEventListener {

    /**
     * @param time 单位ms
     */
    void onRequestTime(String url, float time);

    void onRequestAddress(String url, InetAddress inetAddress, int port);

    void onRequestError(String url, Exception e);
}
