/*
 * Sends the A/B testing request over OkHttp and reports the HTTP status and raw body to an
 * ABTestingCallback. Synchronous calls run on the caller's thread. Asynchronous ones build the
 * request on the JobEngine scheduler and enqueue it.
 */
package com.renvozo.library.abtesting;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.network.NetworkFactory;
import com.renvozo.library.analytics.sdk.network.OkHttpNetworkClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class ABTestingRequester {
    /**
     * Returns null when the body could not be built, so no call is made.
     */
    private Request buildRequest() {
        Request request = null;
        byte[] requestBody = ABTestingRequestBody.buildRequestBody();
        if (requestBody != null && requestBody.length != 0) {
            String url = ContentDispatcher.getInstance().getAbTestingUrl();
            Logger.debug("ABTestingAPI", "requestABTestingCode url=" + url);
            // The body is posted as an octet stream to the dispatcher's A/B testing URL.
            request = new Request.Builder().url(url).post(RequestBody.create(OkHttpNetworkClient.OCTET_STREAM, requestBody)).build();
        } else {
            Logger.error("ABTestingAPI", "ABTesting requestContent=null");
        }
        return request;
    }

    ABTestingResponse newResponse(byte[] response) {
        return new ABTestingResponse(response);
    }

    /**
     * 发起 ABTesting 请求
     * @param callback 请求回调
     * @param sync 是否同步请求
     */
    void request(final ABTestingCallback callback, boolean sync) {
        // When the module is not ready or no request can be built, neither callback method is
        // invoked.
        if (!ABTestingManager.isReady()) {
            return;
        }

        if (sync) {
            Request request = buildRequest();
            if (request != null) {
                OkHttpClient mOkHttpClient = NetworkFactory.getOkHttpClient();
                try {
                    // execute blocks the calling thread, and any exception, including one from
                    // reading the body, goes to onFailure.
                    Response httpResponse = mOkHttpClient.newCall(request).execute();
                    callback.onResponse(new ABTestingCallback.Result(httpResponse.code(), httpResponse.body().bytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(e);
                }
            }

        } else {
            // Building the body involves encryption and storage reads, so asynchronous requests do
            // it off the caller's thread.
            JobEngine.scheduler().post(new Runnable() {
                @Override public void run() {
                    Request request = buildRequest();
                    if (request != null) {
                        NetworkFactory.getOkHttpClient().newCall(request).enqueue(new Callback() {
                            @Override public void onFailure(Call call, IOException e) {
                                callback.onFailure(e);
                            }

                            @Override public void onResponse(Call call, Response httpResponse) {
                                try {
                                    // A failure while reading the body is routed to onFailure, so
                                    // the manager may retry it like a network error.
                                    callback.onResponse(new ABTestingCallback.Result(httpResponse.code(), httpResponse.body().bytes()));
                                } catch (IOException e) {
                                    onFailure(call, e);
                                }
                            }
                        });
                    }
                }
            });
        }

    }

}
