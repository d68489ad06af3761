/*
 * Measures the wall time of each request through the rest of the chain and reports it, together
 * with any thrown exception, to the HttpEventListener.
 */
package com.renvozo.grace.http.utils.interceptor;

import com.renvozo.grace.http.callback.HttpEventListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimingInterceptor implements Interceptor {

    private HttpEventListener listener;

    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        long st = System.nanoTime();
        // Stays null only if chain.request() itself threw, in which case a null URL is reported.
        Request request = null;
        try {
            request = chain.request();
            return chain.proceed(request);
        } catch (Exception e) {
            if (listener != null) {
                String httpUrl = null;
                if (request != null && request.url() != null) {
                    httpUrl = request.url().toString();
                }
                listener.onRequestError(httpUrl, e);
            }
            throw e;
        } finally {
            long et = System.nanoTime();
            // 单位ms
            float t = (float) ((et - st) / 1E6);
            if (listener != null) {
                String httpUrl = null;
                if (request != null && request.url() != null) {
                    httpUrl = request.url().toString();
                }
                listener.onRequestTime(httpUrl, t);
            }
        }
    }
}
