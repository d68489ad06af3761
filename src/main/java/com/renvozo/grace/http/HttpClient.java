package com.renvozo.grace.http;

import com.renvozo.grace.http.callback.Callback;

/**
 * The shared GraceHttpClient under the name the ad modules use; execute with a callback runs the
 * request on the calling thread and answers through the callback.
 */
public class HttpClient extends GraceHttpClient {

    private static volatile HttpClient instance;

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void execute(HttpRequest request, Callback callback) {
        enqueue(request, callback);
    }
}
