/*
 * Adapts OkHttp's asynchronous callback to this library's hooks: getCallback returns the single
 * adapter instance to register with OkHttp, and the adapter passes the HttpRequest stored by
 * setRequest to the hooks. On both failure and response, the adapter first checks whether the call
 * was canceled and, if so, calls onCancel instead of the failure or success hook.
 */
package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 所有异步请求的响应回调基类
 * 
 */
public abstract class Callback {

    // Request
    private HttpRequest request;
    // 中间层回调, 转发OkHttp的回调
    private okhttp3.Callback okCallback = new okhttp3.Callback() {

        @Override
        public void onFailure(Call call, IOException e) {

            if (call != null && call.isCanceled()) {
                onCancel(request);
            } else {
                onFailure2(request, e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {

            if (call != null && call.isCanceled()) {
                // A canceled call's response body is closed here because no subclass hook will get
                // the chance to read or close it.
                response.body().close();
                onCancel(request);
            } else {
                onResponse2(new HttpResponse(getRequest(), response));
            }
        }
    };

    /**
     * 请求被取消
     * 
     * @param request
     */
    public void onCancel(HttpRequest request) {

    }

    /**
     * 错误回调接口
     * 
     * @param request
     * @param e
     */
    public abstract void onFailure2(HttpRequest request, Exception e);

    /**
     * 成功回调接口
     * 
     * @param response HTTP相应
     */
    public abstract void onResponse2(HttpResponse response);

    /**
     * Get Request。
     * 
     * @return Request
     */
    public HttpRequest getRequest() {
        return request;
    }

    /**
     * @param request the request to set
     */
    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    /**
     * 获取OkHttpCallback
     * 
     * @return OkHttpCallback
     */
    public okhttp3.Callback getCallback() {
        return okCallback;
    }
}
