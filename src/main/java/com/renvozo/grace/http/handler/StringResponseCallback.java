/*
 * Adapts the base callback to responses read whole as text: the body is read into a String and
 * passed to onSuccess with the status code and headers, whatever that code is. Cancels go to
 * notifyCancelled and transport failures go to onError; the overridden hooks are final, so
 * subclasses see only these three.
 */
package com.renvozo.grace.http.handler;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.callback.Callback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 回调返回String类型
 * 
 */
public abstract class StringResponseCallback extends Callback {

    @Override
    public final void onCancel(HttpRequest request) {
        notifyCancelled(request);
    }

    @Override
    public final void onFailure2(HttpRequest request, Exception e) {
        onError(getRequest(), e);
    }

    @Override
    public final void onResponse2(HttpResponse response) {
        StringBuffer responseBuffer;
        try {
            // OK, get the String
            responseBuffer = new StringBuffer(response.getResponse().body().string());
        } catch (IOException e) {
            HttpRequest request = response.getRequest();
            if (request != null) {
                // A body read that fails because the request was canceled is reported as a cancel
                // rather than an error.
                if (request.isCanceled()) {
                    notifyCancelled(request);
                } else {
                    onError(getRequest(), e);
                }
            } else {
                onError(getRequest(), e);
            }
            return;
        }

        // and the headers of course
        onSuccess(response.getResponse().code(), response.getHeaders(), responseBuffer.toString());
    }

    /**
     * @param request 请求实例
     */
    public void notifyCancelled(HttpRequest request) {

    }

    /**
     * @param request 请求实例
     * @param e 异常
     */
    public abstract void onError(HttpRequest request, Exception e);

    /**
     * 返回成功
     * 
     * @param statusCode HTTP状态码
     * @param headers HTTP响应头
     * @param response 服务器返回字符串
     */
    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers,
            String response);
}
