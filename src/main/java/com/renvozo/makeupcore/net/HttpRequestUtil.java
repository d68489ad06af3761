/*
 * Helpers for building and sending HTTP requests through GraceHttpClient, plus a raw OkHttp
 * upload. buildRequestAuto chooses the request shape from the inputs, and executeRequest and
 * executeRequestWithHeaders send it synchronously, returning the HttpResponse or null.
 * getStringAsync and postWithFilesAsync move that work onto a private thread pool, where
 * requestString and requestWithFiles turn the response into an ApiCallback outcome: onComplete for
 * a non-empty body, onException otherwise. uploadContent posts a string with its own OkHttpClient
 * on the same pool, and the single instance from getInstance holds both the pool and the client.
 */
package com.renvozo.makeupcore.net;

import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.handler.FileDownloadCallback;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestUtil {
    private static HttpRequestUtil instance = null;

    private HttpRequestUtil() {

    }

    /**
     * Lazily creates the instance on the first call; later calls return the same object, so the
     * pool and OkHttpClient are shared.
     */
    public static HttpRequestUtil getInstance() {
        if (instance == null) {
            instance = new HttpRequestUtil();
        }
        return instance;
    }

    /**
     * 创建Get请求
     *
     * @param url
     * @param params
     * @param callback
     * @return
     */
    public HttpRequest createRequest(String url, HashMap<String, String> params, ApiCallback<String> callback) {
        // Plain request with the params as query parameters; a null map adds none, and the URL is
        // not checked here.
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        addParams(request, params);
        return request;
    }

    /**
     * @param url
     * @param params
     * @param fileParams
     * @param callback
     * @return
     */
    @Nullable
    public HttpResponse executeRequest(final String url, final HashMap<String, String> params, HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        // Returns null when execute throws, because the exception is caught and only printed;
        // callers must treat null as a failed request.
        Debug.info("HttpRequestUtil", "[" + Thread.currentThread().getName() + "] request url = " + url);
        HttpRequest request = buildRequestAuto(url, params, fileParams, callback);
        HttpResponse response = null;
        try {
            response = GraceHttpClient.getInstance().execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * @param url
     * @param params
     * @param fileParams
     * @param callback
     * @return
     */
    public HttpResponse executeRequestWithHeaders(final String url, final HashMap<String, String> header, final HashMap<String, String> params, HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        Debug.info("HttpRequestUtil", "[" + Thread.currentThread().getName() + "] request url = " + url);
        // Headers are applied after the body is built, so they go on whichever request shape
        // buildRequestAuto chose.
        HttpRequest request = buildRequestAuto(url, params, fileParams, callback);
        if (header != null && header.size() > 0) {
            addLoggedParams(request, header);
        }
        HttpResponse response = null;
        try {
            response = GraceHttpClient.getInstance().execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Each entry is added as a request header, not a parameter, and each key and value is written
     * to the debug log.
     */
    private void addLoggedParams(HttpRequest request, HashMap<String, String> loggedParams) {
        Iterator<String> loggedKeys = loggedParams.keySet().iterator();
        String key;
        String value;
        while (loggedKeys.hasNext()) {
            key = loggedKeys.next();
            value = loggedParams.get(key);
            request.addHeader(key, value);
            Debug.info("hsl", " hair==key===" + key + "==val==" + value);
        }
    }

    /**
     * Query-parameter counterpart used by createRequest; a null map is ignored.
     */
    public void addParams(HttpRequest request, HashMap<String, String> params) {
        if (params != null) {
            Iterator<String> keys = params.keySet().iterator();
            String key = null;
            while (keys.hasNext()) {
                key = keys.next();
                String value = params.get(key);
                request.addQueryParam(key, value);
            }
        }
    }

    /**
     * Any non-empty params or files go to buildMultipartRequest; when both are null or empty,
     * createRequest gives a bare request. For example, params {a=1} with no files ends in
     * buildRequest (form params), and one file ends in buildFormRequest (multipart).
     */
    public HttpRequest buildRequestAuto(final String url, final HashMap<String, String> params, HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        return (params != null && !params.isEmpty() || fileParams != null && !fileParams.isEmpty()) ?
                buildMultipartRequest(url, params, fileParams, callback) : createRequest(url, params, callback); //判断是否需要用multipart请求
    }

    /**
     * 有文件参数时构建Multipart请求，否则构建表单请求
     *
     * @param url
     * @param params
     * @param fileParams
     * @param callback
     * @return
     */
    public HttpRequest buildMultipartRequest(final String url, final HashMap<String, String> params, HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        // With files, text params become multipart parts next to the file parts; without files,
        // they become form params via buildRequest.
        return fileParams != null && fileParams.size() > 0 ? buildFormRequest(url, params, fileParams, callback) : buildRequest(url, params, fileParams, callback);
    }

    /**
     * With no params, buildRequestAuto yields a bare request from createRequest, which is queued
     * with the file-download callback.
     */
    public void getAsync(final String url, FileDownloadCallback callback) {
        Debug.info("HttpRequestUtil", "[" + Thread.currentThread().getName() + "] request url = " + url);
        HttpRequest request = buildRequestAuto(url, null, null, null);
        GraceHttpClient.getInstance().enqueueDefault(request, callback);
    }

    /**
     * Returns at once; the request and all callback methods run on a pool thread, not on the
     * caller's thread.
     */
    public void getStringAsync(final String url, HashMap<String, String> params, HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestString(url, params, fileParams, callback);
            }
        });
    }

    /**
     * Default OkHttpClient used only by uploadContent, so those uploads bypass GraceHttpClient and
     * any listener set on it.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * 以application/octet-stream方式上传字符串内容
     *
     * @param url
     * @param uploadStr
     * @param callback
     */
    public void uploadContent(final String url, final String uploadStr, final UploadCallback callback) {
        // Outcomes: a failure while building the body calls onFailure; a non-2xx response throws
        // into the IOException path and calls onFailure; status 200 calls onSuccess with the body;
        // any other 2xx, such as 204, calls neither. The callback may be null.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Request.Builder builder = new Request.Builder();
                try {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), uploadStr);
                    builder.url(url);
                    builder.post(requestBody);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }

                Request request = builder.build();
                Response response = null;
                try {
                    Call call = client.newCall(request);
                    response = call.execute();
                    if (response.isSuccessful()) {
                        if (response.code() == HttpURLConnection.HTTP_OK && callback != null) {
                            callback.onSuccess(response.body().string());
                        }
                    } else {
                        // Thrown so that non-success codes share the failure path in the catch
                        // below.
                        throw new IOException("Unexpected code " + response);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                } finally {
                    // Runs in every case, closing the response even after the body was read or an
                    // exception was raised.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    /**
     * 构建Multipart请求，带form表单
     *
     * @param url
     * @param params
     * @param fileParams
     * @param callback
     * @return
     */
    public HttpRequest buildFormRequest(final String url, final HashMap<String, String> params, HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        // Returns null for a null or empty url; text params become multipart parts and files
        // become file parts.
        HttpRequest request = new HttpRequest();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        request.setUrl(url);

        if (params != null && params.size() > 0) {
            addFormParams(request, params);
        }
        if (fileParams != null && fileParams.size() > 0) {
            addFileParams(request, fileParams);
        }
        return request;
    }

    /**
     * 构建带表单参数的请求
     *
     * @param url
     * @param params
     * @param fileParams
     * @param callback
     * @return
     */
    private HttpRequest buildRequest(final String url, final HashMap<String, String> params, HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        // Same null rule for the url; text params become form params and any files are attached as
        // file parts.
        HttpRequest request = new HttpRequest();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        request.setUrl(url);

        if (params != null && params.size() > 0) {
            addStringParams(request, params);
        }
        if (fileParams != null && fileParams.size() > 0) {
            addFileParams(request, fileParams);
        }
        return request;
    }

    private void addStringParams(HttpRequest request, HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Concatenating "" turns a null key or value into the string "null".
            request.addFormParam(entry.getKey() + "", entry.getValue() + "");
        }
    }

    private void addFormParams(HttpRequest request, HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Same null-to-"null" conversion; each entry becomes a multipart text part.
            request.addMultipartParam(entry.getKey() + "", entry.getValue() + "");
        }
    }

    private void addFileParams(HttpRequest request, HashMap<String, File> fileParams) {
        if (fileParams != null) {
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                request.addFileParam(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 在线程池中异步请求，会调用requestWithFiles方法
     *
     * @param url
     * @param headers
     * @param params
     * @param fileParams
     * @param callback
     */
    public void postWithFilesAsync(final String url, final HashMap<String, String> headers, final HashMap<String, String> params, final HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        // Returns at once; the request and its callbacks run on a pool thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestWithFiles(url, headers, params, fileParams, callback);
            }
        });
    }

    /**
     * 这里会调用{@link HttpRequestUtil#executeRequestWithHeaders(String, HashMap, HashMap, HashMap, ApiCallback)}
     * 这里才是真正发送http请求的地方
     *
     * @param url
     * @param headers
     * @param params
     * @param fileParams
     * @param callback
     * @return
     */
    private String requestWithFiles(final String url, final HashMap<String, String> headers, final HashMap<String, String> params, HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        // A non-empty body with a callback set goes to onComplete(code, body) whatever the status,
        // so a 500 with an error body still reaches onComplete. A null or empty body goes to
        // onException(code, null, networkError message), with code -1 when no response came back.
        // A Throwable while reading the response replaces the body with
        // NetErrorMessages.requestError, which then takes the same path as a body. The return
        // value is that body or message; with a null callback and an empty body it is that empty
        // or null body.
        String resultStr = null;
        String responseStr = null;
        int responseCode = -1;
        boolean flag = false;
        try {
            HttpResponse response = executeRequestWithHeaders(url, headers, params, fileParams, callback);

            if (response != null) {
                responseStr = response.getBodyString();
                responseCode = response.getStatusCode();
            }
        } catch (Throwable e) {
            responseStr = NetErrorMessages.requestError;
            Debug.error("HttpRequestUtil", e);
        } finally {
            resultStr = responseStr;
            if (!TextUtils.isEmpty(responseStr)) {
                try {
                    if (callback != null) {
                        Debug.debug("HttpRequestUtil",
                            "[" + Thread.currentThread().getName() + "]" + " response str = " + responseStr);
                        // flag records that a callback exists, so onComplete runs outside this
                        // try; the catch below covers only the debug logging.
                        flag = true;
                    }
                } catch (Throwable e1) {
                    Debug.error("HttpRequestUtil", e1);
                    resultStr = NetErrorMessages.networkError;
                    if (callback != null) {
                        callback.onException(responseCode, null, resultStr);
                    }
                }

                if (flag) {
                    try {
                        // If onComplete itself throws, the error is logged and onException
                        // receives the body with "-1" as its message, so the callback sees both
                        // calls.
                        callback.onComplete(responseCode, responseStr);
                    } catch (Throwable e2) {
                        Debug.error("HttpRequestUtil", e2);
                        callback.onException(responseCode, responseStr, "-1");
                    }
                }
            } else {
                if (callback != null) {
                    // Keeps the error text passed to onException non-null.
                    if (resultStr == null) {
                        resultStr = NetErrorMessages.networkError;
                    }
                    callback.onException(responseCode, null, resultStr);
                }
            }
        }

        return resultStr;
    }

    /**
     * 这里会调用{@link HttpRequestUtil#executeRequest(String, HashMap, HashMap, ApiCallback)} 这里才是真正发送http请求的地方
     *
     * @param url
     * @param params
     * @param fileParams
     * @param callback
     * @return
     */
    private String requestString(final String url, final HashMap<String, String> params, HashMap<String, File> fileParams, final ApiCallback<String> callback) {
        // Same outcome mapping as requestWithFiles, but sent through executeRequest with no extra
        // headers.
        String resultStr = null;
        String responseStr = null;
        int responseCode = -1;
        boolean flag = false;
        try {
            HttpResponse response = executeRequest(url, params, fileParams, callback);
            if (response != null) {
                responseStr = response.getBodyString();
                responseCode = response.getStatusCode();
            }
        } catch (Throwable e) {
            responseStr = NetErrorMessages.requestError;
            Debug.error("HttpRequestUtil", e);
        } finally {
            resultStr = responseStr;
            if (!TextUtils.isEmpty(responseStr)) {
                try {
                    if (callback != null) {
                        Debug.debug("HttpRequestUtil",
                            "[" + Thread.currentThread().getName() + "]" + " response str = " + responseStr);
                        flag = true;
                    }
                } catch (Throwable e1) {
                    Debug.error("HttpRequestUtil", e1);
                    resultStr = NetErrorMessages.networkError;
                    if (callback != null) {
                        callback.onException(responseCode, null, resultStr);
                    }
                }

                if (flag) {
                    try {
                        callback.onComplete(responseCode, responseStr);
                    } catch (Throwable e2) {
                        Debug.error("HttpRequestUtil", e2);
                        callback.onException(responseCode, responseStr, "-1");
                    }
                }
            } else {
                if (callback != null) {
                    if (resultStr == null) {
                        resultStr = NetErrorMessages.networkError;
                    }
                    callback.onException(responseCode, null, resultStr);
                }
            }
        }

        return resultStr;
    }

    /**
     * Core size 0, an unbounded maximum and a SynchronousQueue mean each task takes an idle thread
     * or starts a new one, nothing waits in a queue, and threads idle for 60 seconds exit. Field
     * initializers run when the instance is built, so the pool exists before any method can submit
     * work.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
        60L, TimeUnit.SECONDS,
        new SynchronousQueue<Runnable>(),
        new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                // Threads are named "Makeup-HttpRequestUtil #1", "#2" and so on, from a counter
                // shared by this factory.
                return new Thread(r, "Makeup-HttpRequestUtil #" + threadNumber.getAndIncrement()) {
                    @Override
                    public void run() {
                        // The priority is set inside run, so it applies to the new thread itself
                        // and not to the thread that created it.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        super.run();
                    }
                };
            }
        });
}
