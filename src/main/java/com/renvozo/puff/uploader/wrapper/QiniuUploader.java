/*
 * Runs uploads through the Qiniu Android SDK UploadManager and blocks the calling thread until the
 * SDK reports completion. init builds an SDK Configuration from the Server and creates the
 * manager. It then uses reflection to swap the manager's internal OkHttpClient for one with a
 * User-Agent rewriting interceptor and LocalServerInterceptor. upload registers the option's
 * User-Agent in userAgents under the first 16 characters of the upload token, then starts put with
 * progress, cancellation and network-ready adapters. It waits on the PuffCall monitor until
 * CompleteHandler stores the Response, records host and IP stats, removes the User-Agent entry and
 * notifies.
 */
package com.renvozo.puff.uploader.wrapper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffModel.Callback;
import com.renvozo.puff.PuffModel.Error;
import com.renvozo.puff.PuffModel.Response;
import com.renvozo.puff.PuffModel.Server;
import com.renvozo.puff.PuffModel.Token;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffOption.ReadyHandler;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.recorder.ChunkRecorder;
import com.renvozo.puff.uploader.library.recorder.KeyGenerator;
import com.renvozo.puff.util.PuffStatics;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 七牛上传实现
 */
public class QiniuUploader implements Uploader {

    private UploadManager uploadManager;
    private Server uploadConfig;
    /**
     * Shared between upload threads and the interceptor, keyed by truncated upload token. Entries
     * are added in upload and removed in CompleteHandler.complete.
     */
    private ConcurrentHashMap<String, String> userAgents = new ConcurrentHashMap<>();

    protected static class TaskCancelCheck implements com.qiniu.android.storage.UpCancellationSignal {

        private PuffCall task;

        public TaskCancelCheck(PuffCall task) {

            this.task = task;
        }

        @Override
        public boolean isCancelled() {
            return task.isCanceled();
        }
    }

    protected static class ProgressHandler implements UpProgressHandler {

        private PuffCall task;

        public ProgressHandler(PuffCall task) {

            this.task = task;
        }

        @Override
        public void progress(String key, double v) {
            PuffLogger.debug("key: %s, progress: %.2f", key, v * 100.0);
            // Converts the SDK fraction to bytes, with no 95% cap. Example: a 10,000-byte file at
            // v = 0.25 gives 2,500 bytes and 25.0 percent.
            long uploaded = (long) (task.getBean().getFileSize() * v);

            task.getStats().bytesWritten = uploaded;

            Callback callback = task.getCallback();

            if (callback != null) {
                callback.onProgress(key, uploaded, v * 100.0);
            }
        }
    }

    protected static class ReadyHandlerAdapter implements com.qiniu.android.storage.NetReadyHandler {

        private final ReadyHandler readyHandler;

        public ReadyHandlerAdapter(ReadyHandler readyHandler) {

            this.readyHandler = readyHandler;
        }

        @Override
        public void waitReady() {
            // Blocks the SDK thread until the option's ready handler returns.
            this.readyHandler.waitUntilReady();
        }
    }

    /**
     * Backs the SDK's resumable-upload records with the server's ChunkRecorder, mapping set, get
     * and del onto put, get and remove.
     */
    protected static class StorageAdapter implements com.qiniu.android.storage.Recorder {

        private final ChunkRecorder storage;

        public StorageAdapter(ChunkRecorder storage) {

            this.storage = storage;
        }

        @Override
        public void set(String key, byte[] bytes) {
            this.storage.put(key, bytes);
        }

        @Override
        public byte[] get(String key) {
            return this.storage.get(key);
        }

        @Override
        public void del(String key) {
            this.storage.remove(key);
        }
    }

    protected static class KeyGeneratorAdapter implements com.qiniu.android.storage.KeyGenerator {

        private KeyGenerator keyGenerator;

        public KeyGeneratorAdapter(KeyGenerator keyGenerator) {

            this.keyGenerator = keyGenerator;
        }

        @Override
        public String gen(String key, File file) {
            // Delegates record-key generation to the wrapped KeyGenerator.
            return this.keyGenerator.generate(key, file);
        }
    }

    // 修复中文问题
    protected static class FixQiniuChineseNameBugFile extends File {

        public FixQiniuChineseNameBugFile(@NonNull String path) {
            super(path);
        }

        @NonNull
        @Override
        public String getName() {
            // Any control character other than tab, or any character at or above 0x7F, makes the
            // whole name URL-encoded, so the name handed to the SDK is ASCII.
            String name = super.getName();
            final int length = name.length();
            // 查找如果含有控制字符或者其他非ASCII字符
            int i = 0;
            char ch;
            for (; i < length; i++) {
                ch = name.charAt(i);
                // 必须转义控制字符/非ASCII码字符
                if ((ch <= 0x1F && ch != '\t') || ch >= 0x7F) {
                    try {
                        name = URLEncoder.encode(name, "UTF-8");
                    } catch (Throwable t) {
                        // If encoding throws, the name falls back to the current time in
                        // milliseconds.
                        name = String.valueOf(System.currentTimeMillis());
                    }
                    PuffLogger.warn("Unexpected char %#04x at index %d of fileName, encoded value: %s", (int) ch, i, name);
                    break;
                }
            }
            return name;
        }
    }

    // 按上传 token 的前缀匹配 User-Agent
    private String truncateKey(String key) {
        // The token is trimmed, then its first 16 characters are kept; shorter tokens are kept
        // whole. Example: "  abcdefghijklmnopqrst " gives "abcdefghijklmnop".
        key = key.trim();
        return key.substring(0, Math.min(16, key.length()));
    }

    private OkHttpClient withUserAgentInterceptor(OkHttpClient oldCli) {
        // The interceptors are added to a copy of the client's builder, so the original client's
        // settings carry over.
        OkHttpClient.Builder newBuilder = oldCli.newBuilder();

        newBuilder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                Request originalRequest = chain.request();
                String userAgent = originalRequest.header("User-Agent");
                String token = "";
                String realUserAgent;

                if (userAgent != null) {
                    // The last ";"-separated part of the header, trimmed, becomes the lookup key
                    // once a trailing ")" is cut. Example: "...; abcdefghijklmnop)" gives
                    // "abcdefghijklmnop", which matches a key from truncateKey. A part of length 2
                    // or less, or one without ")", gives no key.
                    String[] uas = userAgent.split(";");
                    userAgent = uas[uas.length - 1].trim();
                    token = userAgent.endsWith(")") && userAgent.length() > 2 ?
                            userAgent.substring(0, userAgent.length() - 1) : "";
                }

                if (!TextUtils.isEmpty(token)) {
                    realUserAgent = userAgents.get(token);
                } else {
                    realUserAgent = null;
                }

                // When no User-Agent is registered for the key, the request goes on unchanged.
                if (!TextUtils.isEmpty(realUserAgent)) {
                    Headers headers = chain.request().headers().newBuilder().set("User-Agent", realUserAgent).build();
                    originalRequest = chain.request().newBuilder().headers(headers).build();
                }

                return chain.proceed(originalRequest);
            }
        });
        // OkHttp runs application interceptors in the order they were added, so this one sees the
        // request after the User-Agent rewrite.
        newBuilder.addInterceptor(new LocalServerInterceptor());

        return newBuilder.build();
    }

    protected void patchHttpClient(UploadManager uploadManager) {
        // Reads the private "client" field of UploadManager, then the "httpClient" field of the
        // SDK Client. Any reflection failure is only logged, and the SDK keeps its own client
        // without User-Agent rewriting.
        try {
            Field httpCli = UploadManager.class.getDeclaredField("client");
            httpCli.setAccessible(true);
            Object cli = httpCli.get(uploadManager);
            Field actualCli = com.qiniu.android.http.Client.class.getDeclaredField("httpClient");
            actualCli.setAccessible(true);
            Object ret = actualCli.get(cli);
            actualCli.set(cli, withUserAgentInterceptor((OkHttpClient) ret));
        } catch (Throwable e) {
            PuffLogger.warn(e);
        }
    }

    private boolean hasFastdns() {
        boolean ok;
        try {
            // Presence of the class on the classpath is the only test.
            Class.forName("com.renvozo.fastdns.Fastdns");
            ok = true;
        } catch (ClassNotFoundException e) {
            PuffLogger.warn("当前没有启用 Fastdns, 我们将使用默认的 dns 配置!");
            ok = false;
        }
        return ok;
    }

    @Override
    public Response upload(PuffCall call) {
        PuffBean bean = call.getBean();
        PuffOption puffOption = bean.getPuffOption();

        // A progress handler is created only when a callback exists to receive it.
        UpProgressHandler progressHandle = call.getCallback() == null ? null : new ProgressHandler(call);
        com.qiniu.android.storage.UpCancellationSignal cancelCheck = new TaskCancelCheck(call);
        com.qiniu.android.storage.NetReadyHandler readyHandle = puffOption.readyHandler == null ? null :
                new ReadyHandlerAdapter(puffOption.readyHandler);
        UploadOptions opt = new UploadOptions(new HashMap<String, String>(),
                puffOption.mimeType, true, progressHandle, cancelCheck,
                readyHandle);
        CompleteHandler completionHandler = new CompleteHandler(call);
        Token token = call.getCurrentToken();

        // CompleteHandler compares the last entry here with the host the SDK reports.
        call.getStats().domainList.add(token.server.url);

        // 要放在实际调用之前，不然来不及
        userAgents.put(truncateKey(token.token), puffOption.getUserAgent());

        // The result arrives through completionHandler, which the code below waits for.
        uploadManager.put(new FixQiniuChineseNameBugFile(bean.getFilePath()),
                token.key, token.token, completionHandler, opt);

        try {
            // 阻塞等待上传完成
            //noinspection SynchronizationOnLocalVariableOrMethodParameter
            synchronized (call) {
                // done is checked under the same monitor that complete() sets it under. A
                // completion that lands before wait is therefore not missed, and spurious wakeups
                // loop back.
                while (!completionHandler.done) {
                    call.wait();
                }
            }
        } catch (Throwable e) {
            // On an interrupt or other throwable during the wait, the call is cancelled and
            // whatever response is stored on it is returned.
            PuffLogger.error(e);
            call.cancel();
        }

        return call.getResponse();
    }

    /**
     * The host of an upload address, which may be given with or without its scheme.
     */
    static String hostOf(String url) {
        if (url == null) {
            return "";
        }
        int scheme = url.indexOf("://");
        String host = scheme < 0 ? url : url.substring(scheme + 3);
        int slash = host.indexOf('/');
        return slash < 0 ? host : host.substring(0, slash);
    }

    // 构建七牛上传配置
    protected Configuration buildQiniuConfig(Server server) {
        StorageAdapter storage = new StorageAdapter(server.getUploadStrategy());
        // The main host comes first and the backup second; a null backupUrl yields an empty second
        // entry.
        FixedZone hostProvider = new FixedZone(new String[]{hostOf(server.url), hostOf(server.backupUrl)});
        // Timeouts are converted from ms to s by integer division, so 1,500 ms becomes 1 s and
        // anything under 1,000 ms becomes 0.
        Configuration.Builder builder = new Configuration.Builder()
                .putThreshhold((int) server.getThresholdSize())
                .chunkSize(server.getChunkSize())
                .retryMax(server.getRetryTimes())
                .zone(hostProvider)
                .recorder(storage, new KeyGeneratorAdapter(server.getUploader()))
                .responseTimeout((int) (server.getWriteTimeoutMillis() / 1000))
                .connectTimeout((int) (server.getConnectTimeoutMillis() / 1000));

        if (hasFastdns()) {
            // 启用 Fastdns 时不使用七牛自带的 dns
            com.qiniu.android.http.Dns fdns = null;
            builder.dns(fdns);
        }

        return builder.build();
    }

    @Override
    public void init(Server server, PuffConfig config) {
        PuffLogger.debug("init qiniu uploader: %s", server);

        Configuration c = buildQiniuConfig(server);
        uploadManager = new UploadManager(c);

        // Patching needs the manager built just above and must finish before any upload uses the
        // client.
        patchHttpClient(uploadManager);

        uploadConfig = server;
    }

    /**
     * An inner class, so it can remove entries from the enclosing userAgents.
     */
    protected class CompleteHandler implements UpCompletionHandler {

        private PuffCall task;
        private boolean done;

        public CompleteHandler(PuffCall task) {

            this.task = task;
        }

        @Override
        public void complete(String s, ResponseInfo info, JSONObject jsonObject) {
            PuffLogger.debug("Qiniu upload complete! key: %s, status: %d, error: %s", s, info.statusCode, info.error);
            Token token = task.getCurrentToken();

            userAgents.remove(truncateKey(token.token));

            PuffStatics statics = task.getStats();

            boolean hasNew = false;
            if (info != null && !TextUtils.isEmpty(info.host)) {
                String oldDomain = statics.domainList.size() > 0 ?
                        statics.domainList.get(statics.domainList.size() - 1) : "";

                if (!oldDomain.contains(info.host)) {
                    hasNew = true;
                    statics.domainList.add("http://" + info.host);
                }
            }

            if (hasNew) {
                // The extra "unknown" is added alongside the new domain; the IP or another
                // "unknown" is then appended for every completion.
                statics.cdnAddressList.add("unknown"); // 兜底
            }

            if (!TextUtils.isEmpty(info.ip)) {
                statics.cdnAddressList.add(info.ip);
            } else {
                statics.cdnAddressList.add("unknown");
            }

            Response response;

            // Success keeps the status and JSON body; otherwise an Error tagged "upload" carries
            // the SDK's message and status.
            if (info.isOK()) {
                response = new Response(info.statusCode, info.response);
            } else {
                Error error = new Error("upload", info.error, info.statusCode);
                response = new Response(error);
            }

            // The response is stored before done is set, so the waiting thread finds it as soon as
            // it wakes.
            task.setResponse(response);

            //noinspection SynchronizationOnLocalVariableOrMethodParameter
            synchronized (task) {
                // done is written under the call's monitor, the one upload waits on, so the change
                // is visible and notifyAll wakes the waiter.
                done = true;
                task.notifyAll();
            }
        }
    }
}
