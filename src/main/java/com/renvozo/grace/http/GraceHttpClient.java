/*
 * Shares one preconfigured OkHttp client, usually through the lazily created singleton, and runs
 * HttpRequest objects on it either blocking or queued. Results are wrapped in HttpResponse and
 * routed to Callback. Each entry point that takes a callback first calls prepareRequest, which
 * links request and callback and, for file downloads, registers the save path with the
 * breakpoint-resume interceptor. Each created Call is stored back on the HttpRequest so
 * request.cancel() can reach it. DaoSession settings either replace the shared client or derive a
 * one-off client from it.
 */
package com.renvozo.grace.http;

import android.text.TextUtils;

import com.renvozo.grace.http.callback.Callback;
import com.renvozo.grace.http.callback.HttpEventListener;
import com.renvozo.grace.http.handler.FileDownloadCallback;
import com.renvozo.grace.http.utils.HttpLogger;
import com.renvozo.grace.http.utils.interceptor.AbTestInterceptor;
import com.renvozo.grace.http.utils.interceptor.BreakpointResumeInterceptor;
import com.renvozo.grace.http.utils.interceptor.ConnectionInfoInterceptor;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.grace.http.utils.interceptor.TimingInterceptor;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GraceHttpClient {

    private static final String TAG = GraceHttpClient.class.getSimpleName();

    /**
     * These three interceptors are kept as fields because setEventListener and prepareRequest
     * reach them after the client is built.
     */
    private TimingInterceptor interceptor;
    private BreakpointResumeInterceptor urlRecorder;
    private ConnectionInfoInterceptor logInterceptor;

    private OkHttpClient okHttpClient;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built client. The
     * constructor is public, so separate instances can still be made.
     */
    private static volatile GraceHttpClient instance;

    public static GraceHttpClient getInstance() {
        if (instance == null) {
            synchronized (GraceHttpClient.class) {
                if (instance == null) {
                    instance = new GraceHttpClient();
                }
            }
        }
        return instance;
    }

    public GraceHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Defaults come from DaoSession constants, in milliseconds, and buildClient can override
        // them per config.
        builder.connectTimeout(DaoSession.DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(DaoSession.DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(DaoSession.DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.followRedirects(true);
        builder.retryOnConnectionFailure(true);
        builder.followSslRedirects(true);

        interceptor = new TimingInterceptor();
        urlRecorder = new BreakpointResumeInterceptor();
        logInterceptor = new ConnectionInfoInterceptor();

        // Application interceptors run once per call in the order added. The connection-info
        // interceptor is a network interceptor, so it sees each actual network request, including
        // redirects and retries.
        builder.addInterceptor(new AbTestInterceptor());
        builder.addInterceptor(interceptor);
        builder.addInterceptor(urlRecorder);
        builder.addInterceptor(new LocalServerInterceptor());
        builder.addNetworkInterceptor(logInterceptor);
        
        okHttpClient = builder.build();
    }

    private final Response executeRequest(final HttpRequest request, final OkHttpClient okHttpClient)
            throws IOException {
        // buildRequest may throw here, for example when Request.Builder rejects an empty url.
        // Unlike in enqueueRequest, that exception reaches the caller.
        final Call call = okHttpClient.newCall(request.buildRequest());
        // The call is stored before execute blocks, so another thread can cancel it through the
        // request.
        request.setCall(call);
        return call.execute();
    }

    private final void enqueueRequest(final HttpRequest request, final Callback callback, final OkHttpClient okHttpClient) {
        final Request execRequest;
        try {
            execRequest = request.buildRequest();
        } catch (Exception e) {
            if (callback == null) {
                HttpLogger.LOGGER.warn(TAG, "not set callback . use default callback onFailure " + e.getMessage());
            } else {
                callback.getCallback().onFailure(null, new IOException(e.getMessage()));
            }
            return;
        }

        Call call = okHttpClient.newCall(execRequest);
        request.setCall(call);
        if (callback == null) {
            // With no callback, the response is closed so its connection is released, and failures
            // are only logged.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    HttpLogger.LOGGER.warn(TAG, "not set callback . use default callback onFailure " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    HttpLogger.LOGGER.info(TAG, "not set callback . use default callback onResponse");
                    response.close();
                }
            });
        } else {
            call.enqueue(callback.getCallback());
        }
    }

    private OkHttpClient buildClient(DaoSession config) {
        if (okHttpClient == null) {
            throw new NullPointerException("okhttpclient instance is null.");
        }
        // newBuilder derives from the shared client, so the result keeps its interceptors,
        // connection pool and dispatcher while overriding timeouts and DNS.
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        builder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        builder.dns(config.getDns() != null ? config.getDns() : Dns.SYSTEM);
        //设置该请求使用系统默认的证书校验
        if (config.isIgnoreCertificate()) {
            // Initialising the factory with a null KeyStore selects the platform's default trust
            // store. The first X509TrustManager found feeds both the SSLContext and OkHttp. If any
            // step throws, the error is logged and the builder keeps its inherited TLS settings.
            X509TrustManager defaultTrustManager = null;
            try {
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        defaultTrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
                if (defaultTrustManager != null) {
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, new TrustManager[]{defaultTrustManager}, null);
                    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    if (sslSocketFactory != null) {
                        builder.sslSocketFactory(sslSocketFactory, defaultTrustManager);
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                HttpLogger.LOGGER.error(e);
            } catch (KeyManagementException e) {
                HttpLogger.LOGGER.error(e);
            } catch (KeyStoreException e) {
                HttpLogger.LOGGER.error(e);
            }
        }
        return builder.build();
    }

    private void prepareRequest(HttpRequest request, Callback callback) {
        // A null request or callback skips all linking, including the download range registration.
        if (request == null || callback == null) {
            return;
        }

        callback.setRequest(request);
        // The range is registered only for downloads that have a Context and a non-empty save
        // path. It is done before the Call exists, so the entry is in place when the interceptor
        // runs.
        if (callback instanceof FileDownloadCallback
                && request.getContext() != null
                && !TextUtils.isEmpty(((FileDownloadCallback) callback).getFileSavePath())
                && logInterceptor != null) {

            urlRecorder.putTaskRange(request, ((FileDownloadCallback) callback).getFileSavePath());
        }
    }

    /**
     * 设置事件监听器
     *
     * @param eventListener
     */
    public void setEventListener(HttpEventListener eventListener) {
        // The listener goes into interceptors shared by every client built from this one, so on
        // the singleton it receives events for all requests.
        if (interceptor != null) {
            interceptor.setListener(eventListener);
        }
        if (logInterceptor != null) {
            logInterceptor.setListener(eventListener);
        }
    }

    /**
     * 同步执行请求
     */
    public HttpResponse execute(HttpRequest request)
            throws IOException {
        // Nothing here closes the response; reading or closing the body through HttpResponse is
        // left to the caller.
        final Response response = executeRequest(request, okHttpClient);
        return new HttpResponse(request, response);
    }

    /**
     * 在当前线程同步执行请求，结果或异常通过回调返回
     */
    public void enqueue(final HttpRequest request, final Callback callback) {
        // Any exception lands in the catch, including one thrown inside onResponse2. A cancelled
        // request goes to onCancel and anything else to onFailure2. callback must be non-null.
        try {
            prepareRequest(request, callback);
            final Response response = executeRequest(request, okHttpClient);
            callback.onResponse2(new HttpResponse(request, response));
        } catch (Exception e) {
            if (request.isCanceled()) {
                callback.onCancel(request);
            } else {
                callback.onFailure2(request, e);
            }
        }
    }

    /**
     * 设置okhttpclient配置
     *
     * @param config
     */
    public void setConfig(DaoSession config) {
        if (okHttpClient == null) {
            throw new NullPointerException("okhttpclient instance is null.");
        }
        if (config == null) {
            throw new NullPointerException("parameters is null.");
        }
        // Replaces the shared client for all later calls on this instance, while calls already
        // created keep the old one.
        okHttpClient = buildClient(config);
    }

    /**
     * 使用指定配置异步执行请求，配置为空时使用默认客户端
     */
    public void enqueueWithConfig(final HttpRequest request, final Callback callback, final DaoSession config) {
        prepareRequest(request, callback);
        // A non-null config builds a new client for this call only, still sharing the base
        // client's interceptors.
        enqueueRequest(request, callback, config == null ? okHttpClient : buildClient(config));
    }

    /**
     * 使用默认客户端异步执行请求
     */
    public void enqueueDefault(final HttpRequest request, final Callback callback) {
        prepareRequest(request, callback);
        enqueueRequest(request, callback, okHttpClient);
    }
}
