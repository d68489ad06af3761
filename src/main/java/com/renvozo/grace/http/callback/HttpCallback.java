package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Callback that reads the whole body as text and hands status code, headers and body on; a
 * failure or a body that can't be read goes to onException.
 */
public abstract class HttpCallback extends Callback {

    @Override
    public void onFailure2(HttpRequest request, Exception e) {
        onException(request, e);
    }

    @Override
    public void onResponse2(HttpResponse response) {
        String body;
        try {
            body = response.getResponse().body().string();
        } catch (IOException e) {
            onException(response.getRequest(), e);
            return;
        }
        onResponse(response.getResponse().code(), response.getHeaders(), body);
    }

    public abstract void onException(HttpRequest request, Exception e);

    public abstract void onResponse(int responseCode, Map<String, List<String>> responseHeader, String responseBody);
}
