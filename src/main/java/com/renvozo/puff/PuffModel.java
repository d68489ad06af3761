/*
 * Defines the value types and contracts used along the upload path: Error and Response describe
 * outcomes, Server carries per-endpoint upload and network settings, Token ties an upload
 * credential and key to a Server, and Callback and Call form the caller-facing API. A Response
 * built from an Error copies the error code into statusCode and has no body, and isSuccess demands
 * a null error, so such a response never counts as success. Server setters replace non-positive
 * input with the field defaults rather than rejecting it.
 */
package com.renvozo.puff;

import android.text.TextUtils;

import com.renvozo.puff.uploader.library.recorder.ChunkRecorder;
import com.renvozo.puff.uploader.library.recorder.KeyGenerator;
import com.renvozo.puff.util.PuffStatics;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @desc: 抽象业务模型，定义使用{@link PuffClient}上传文件的调用、执行和结果等
 */
public abstract class PuffModel {
    /**
     * 标识此次上传可能产生的错误
     */
    public static class Error {
        public String step; // 出现此错误码的步骤
        public String message; // 错误信息
        public int code; // 错误码

        /**
         * Defaults to true for every new Error, including the ones PuffCall builds for chain
         * failures, and is included in toString.
         */
        public boolean rescueMe = true;


        public Error() {
        }

        public Error(String step, String message, int code) {
            this.step = step;
            this.message = message;
            this.code = code;
        }


        @Override
        public String toString() {
            return "Error{" +
                    "step='" + step + '\'' +
                    ", message='" + message + '\'' +
                    ", code=" + code +
                    ", rescueMe=" + rescueMe +
                    '}';
        }
    }

    /**
     * 标识此次上传的结果，如果失败则通过{@link #error}返回错误信息，成功则返回body
     */
    public static class Response {
        /**
         * Holds the status passed in for success responses and the error's code for error
         * responses.
         */
        public final int statusCode;
        public final JSONObject body;
        public final Error error;

        // 请求的ID，用于标识此次上传
        public String requestId;
        /**
         * requestId and headers stay mutable and are filled in after construction.
         */
        public HashMap<String, List<String>> headers = new HashMap<String, List<String>>();


        public Response(int statusCode, JSONObject body) {
            this.statusCode = statusCode;
            this.body = body;
            this.error = null;
        }

        public Response(Error error) {
            this.error = error;
            // Dereferences error, so passing null throws NullPointerException here.
            this.statusCode = error.code;
            this.body = null;
        }


        public boolean isSuccess() {
            // Response(200, body) with a non-null body is a success; Response(200, null) or any
            // error-built response is not.
            return statusCode == 200 && error == null && body != null;
        }


        @Override
        public String toString() {
            return "Response{" +
                    "statusCode=" + statusCode +
                    ", error=" + error +
                    ", requestId='" + requestId + '\'' +
                    ", response=" + body +
                    ", headers=" + headers +
                    '}';
        }
    }

    /**
     * 标识上传文件到云端的服务器
     */
    public static class Server {
        public final String name; // 服务器名称，用于区分是哪个服务器出现的问题
        public final String url; // 主服务器地址
        public final String backupUrl; // 备用服务器地址
        /**
         * Default is 262144 bytes; setChunkAndThresholdSize restores it for non-positive input.
         */
        private int chunkSize = 256 * 1024; // 上传的分片大小，用于大文件分片上传服务器配置 byte, 256kb
        /**
         * Default is 524288 bytes; it also falls back here when set to a non-positive value.
         */
        private long thresholdSize = 512 * 1024;  // 确定是否采用分片上传的文件大小阈值

        private long connectTimeoutMillis = 5000; // 连接超时时间 ms
        private long writeTimeoutMillis = 5000; // 写入超时时间 ms

        /**
         * Only getRetryTimes changes this value in the shown code; canRetry reads it through the
         * current token's server.
         */
        private int maxRetryTimes = 1; // 默认的重试次数为1次
        private KeyGenerator uploader;
        private ChunkRecorder uploadStrategy;

        public Server(String name, String url, String backupUrl) {
            this.name = name;
            this.url = url;
            this.backupUrl = backupUrl;
        }

        public int getRetryTimes() {
            // TextUtils.isEmpty treats both null and "" as empty; a non-positive limit with a
            // backup url present is raised to 1 and stored, so later calls also return 1.
            if (maxRetryTimes <= 0 && !TextUtils.isEmpty(backupUrl)) {
                maxRetryTimes = 1;
            }
            return maxRetryTimes;
        }

        public void setChunkAndThresholdSize(int chunkSize, long thresholdSize) {
            // Each value falls back on its own: (0, 1048576) gives a chunk size of 262144 and a
            // threshold of 1048576.
            this.chunkSize = chunkSize <= 0 ? 256 * 1024 : chunkSize;
            this.thresholdSize = thresholdSize <= 0L ? 512 * 1024 : thresholdSize;
        }

        public void setTimeouts(long connectTimeoutMillis, long writeTimeoutMillis) {
            // Same rule as the sizes: (-1, 10000) gives a connect timeout of 5000 and a write
            // timeout of 10000.
            this.connectTimeoutMillis = connectTimeoutMillis <= 0L ? 5000L : connectTimeoutMillis;
            this.writeTimeoutMillis = writeTimeoutMillis <= 0L ? 5000L : writeTimeoutMillis;
        }

        public void setUploadStrategy(ChunkRecorder strategy) {
            this.uploadStrategy = strategy;
        }

        public void setUploader(KeyGenerator uploader) {
            this.uploader = uploader;
        }

        public KeyGenerator getUploader() {
            return uploader;
        }

        public ChunkRecorder getUploadStrategy() {
            return uploadStrategy;
        }

        public long getConnectTimeoutMillis() {
            return connectTimeoutMillis;
        }

        public long getWriteTimeoutMillis() {
            return writeTimeoutMillis;
        }

        public int getChunkSize() {
            return chunkSize;
        }

        public long getThresholdSize() {
            return thresholdSize;
        }


        @Override
        public String toString() {
            return "Server{" +
                    "url='" + url + '\'' +
                    ", backupUrl='" + backupUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", chunkSize=" + chunkSize +
                    ", thresholdSize=" + thresholdSize +
                    ", connectTimeoutMillis=" + connectTimeoutMillis +
                    ", writeTimeoutMillis=" + writeTimeoutMillis +
                    ", maxRetryTimes=" + maxRetryTimes +
                    '}';
        }
    }

    /**
     * 标识上传授权信息
     */
    public static class Token {
        public String token; // 上传标识
        public long expireTimeMillis; // 此上传标识的有效时间
        public String key; // 标识上传后的文件在云服务器中的key
        /**
         * When null, PuffCall.canRetry uses a retry limit of 1.
         */
        public Server server; // 上传到的目标服务器

        @Override
        public String toString() {
            return "Token{" +
                    "token='" + token + '\'' +
                    ", key='" + key + '\'' +
                    ", expireTimeMillis=" + expireTimeMillis +
                    ", server=" + server +
                    '}';
        }
    }

    /**
     * 上传结束的回调，可能返回错误信息或者成功
     */
    public static interface Callback {
        /**
         * 上传开始
         */
        void onStart(PuffBean bean);

        /**
         * 上传结束的回调，可能返回错误信息或者成功
         *
         * @param response 上传结果
         */
        void onComplete(Response response, PuffStatics stats);

        /**
         * 监听上传的进度
         *
         * @param key          文件的key值
         * @param sentSize     已发送的数据大小 byte
         * @param progress     发送进度
         */
        void onProgress(String key, long sentSize, double progress);
    }

    /**
     * 用来标识单个上传
     */
    public static interface Call {
        /**
         * 将当前上传加入队列中，并准备在合适的时机进行上传操作。
         *
         * @param callback 上传结束后的回调，可能返回错误信息或者成功
         */
        public void enqueue(Callback callback);
    }

}
