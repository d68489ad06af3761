/*
 * Sends upload requests over OkHttp and turns every outcome into a PuffModel.Response. send posts
 * the raw file or bytes, and sendMultipart wraps them in a form with the request's fields. Both
 * can wrap the body for progress and cancellation, then go through execute. execute tags the call
 * with a ConnectionInfo, runs it synchronously on the calling thread, and either parses the result
 * or converts the exception. A network interceptor fills that ConnectionInfo with the remote
 * address and elapsed time, and execute copies the address into the task's CDN list.
 */
package com.renvozo.puff.uploader.library.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.error.ErrorCodes;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.AsyncRunner;
import com.renvozo.puff.uploader.library.error.CancelledException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUploadClient extends UploadClient {

    private final OkHttpClient client;

    public OkHttpUploadClient(PuffModel.Server config) {
        client = buildClient(config);
    }

    private PuffModel.Response buildErrorResponse(Exception e) {
        PuffLogger.warn("Client error: %s", e);
        int code = ErrorCodes.toErrorCode(e);
        // A -999 from toErrorCode is reported as -1.
        if (code == -999) {
            code = -1;
        }
        PuffModel.Error error = new PuffModel.Error("upload", e.toString(), code);
        return new PuffModel.Response(error);
    }

    private PuffModel.Response parseResponse(Response res) {
        int statusCode = res.code();
        String reqId = res.header("X-Reqid");
        if (reqId != null) {
            // Only the first comma-separated value is kept, after trimming: " abc,def" becomes
            // "abc".
            reqId = reqId.trim().split(",")[0];
        }
        PuffModel.Response response = null;
        JSONObject body = null;
        byte[] errorBody = null;
        String error = null;
        try {
            // If reading fails, errorBody stays null and the error ends up as "null body" in the
            // branch below.
            errorBody = res.body().bytes();
        } catch (IOException e) {
            error = e.getMessage();
        }
        // contentTypeOf drops parameters, so "application/json; charset=utf-8" still counts as
        // JSON; any other content type makes the whole body the error text, even on status 200.
        if (contentTypeOf(res).equals("application/json") && errorBody != null) {
            try {
                body = parseJson(errorBody);
                // For a non-200 JSON reply the error is the body's "error" field, or the raw text
                // if that field is absent.
                if (res.code() != 200) {
                    error = body.optString("error", new String(errorBody, "utf-8"));
                }
            } catch (Exception e) {
                // Unparsable JSON is an error only for codes under 300; for higher codes the error
                // stays null, and a response with just that status code and no body is returned.
                if (res.code() < 300) {
                    error = e.getMessage();
                }
            }
        } else {
            if (errorBody == null) {
                error = "null body";
            } else {
                error = new String(errorBody);
            }
        }

        // A non-empty error text marks failure; otherwise the status code and parsed JSON form the
        // response.
        if (!TextUtils.isEmpty(error)) {
            PuffModel.Error err = new PuffModel.Error("upload", error, statusCode);
            response = new PuffModel.Response(err);
        } else {
            response = new PuffModel.Response(statusCode, body);
        }
        response.requestId = reqId;

        // Add response headers
        Headers responseHeaders = res.headers();
        if (responseHeaders != null && responseHeaders.size() > 0) {
            // Headers are copied as a multimap, so a repeated name keeps all its values.
            response.headers.putAll(responseHeaders.toMultimap());
        }
        return response;
    }

    private PuffModel.Response execute(Request.Builder builder, UploadRequest request) {
        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        // The ConnectionInfo goes in as the request tag, so the network interceptor can find and
        // fill it for this call.
        ConnectionInfo connectionInfo = new ConnectionInfo();
        Request requestOk = builder.tag(connectionInfo).build();

        PuffModel.Response response;
        try {
            // Any exception, including a CancelledException thrown from the progress sink, becomes
            // an error response instead of propagating.
            response = parseResponse(client.newCall(requestOk).execute());
        } catch (Exception e) {
            response = buildErrorResponse(e);
        }

        // The address is empty when the interceptor never ran or could not read the socket, and
        // then nothing is recorded.
        if (!TextUtils.isEmpty(connectionInfo.remoteAddress) && request.task != null) {
            request.task.cdnAddressList.add(connectionInfo.remoteAddress);
        }

        return response;
    }

    private OkHttpClient buildClient(PuffModel.Server config) {
        return new OkHttpClient.Builder().connectTimeout(config.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS)
                .addInterceptor(new LocalServerInterceptor())
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        IOException exception = null;
                        Response response = null;
                        long starts = System.currentTimeMillis();
                        try {
                            // The IOException is held back so that the timing and address are
                            // recorded before it is rethrown.
                            response = chain.proceed(chain.request());
                        } catch (IOException e) {
                            exception = e;
                        }
                        long ends = System.currentTimeMillis();
                        // This cast relies on the ConnectionInfo tag that execute sets on every
                        // request.
                        ConnectionInfo connectionInfo = (ConnectionInfo) chain.request().tag();
                        String address = "";
                        try {
                            address = chain.connection().socket().getRemoteSocketAddress().toString();
                        } catch (Exception e) {
                            PuffLogger.warn(e);
                        }
                        connectionInfo.remoteAddress = address;
                        connectionInfo.elapsedMillis = ends - starts;
                        if (exception != null) {
                            throw exception;
                        }
                        return response;
                    }
                }).build();
    }

    private static JSONObject parseJson(byte[] responseBody) throws UnsupportedEncodingException, JSONException {
        String asciiString = new String(responseBody, "UTF-8");
        // An empty body parses to an empty JSONObject instead of failing.
        return TextUtils.isEmpty(asciiString) ? new JSONObject()
                : new JSONObject(asciiString);
    }

    private static String contentTypeOf(Response response) {
        MediaType contentType = response.body().contentType();
        if (contentType == null) {
            return "";
        }
        return contentType.type() + "/" + contentType.subtype();
    }

    @Override
    public PuffModel.Response send(String url, UploadRequest request, CancelChecker cancelChecker, ProgressListener uploadProgressListener) {
        RequestBody data;
        if (request.file != null) {
            data = RequestBody.create(MediaType.parse(request.mimeType), request.file);
        } else {
            data = RequestBody.create(MediaType.parse(request.mimeType), request.bytes);
        }
        // The body is wrapped only when there is something to check or report.
        if (cancelChecker != null || uploadProgressListener != null) {
            ProgressRequestBody wrappedProgressData = new ProgressRequestBody(data, cancelChecker, uploadProgressListener);
            data = wrappedProgressData;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url).post(data);
        return execute(builder, request);
    }

    @Override
    public PuffModel.Response sendMultipart(String url, UploadRequest request, CancelChecker cancelChecker, ProgressListener uploadProgressListener) {
        RequestBody data = null;
        if (request.file != null) {
            data = RequestBody.create(MediaType.parse(request.mimeType), request.file);
        } else {
            data = RequestBody.create(MediaType.parse(request.mimeType), request.bytes);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        String encodeName = request.fileName;
        try {
            // The file name is URL-encoded, so "my photo.jpg" is sent as "my+photo.jpg"; if
            // encoding fails, the raw name is used.
            encodeName = URLEncoder.encode(request.fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PuffLogger.warn(e);
        }

        builder.addFormDataPart("file", encodeName, data);
        for (Map.Entry<String, Object> entry : request.formFields.entrySet()) {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        builder.setType(MediaType.parse("multipart/form-data"));

        data = builder.build();

        // The whole multipart body is wrapped, so progress counts boundary and form-field bytes as
        // well as the file.
        if (cancelChecker != null || uploadProgressListener != null) {
            ProgressRequestBody wrappedProgressData = new ProgressRequestBody(data, cancelChecker, uploadProgressListener);
            data = wrappedProgressData;
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(data);

        return execute(requestBuilder, request);
    }

    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody body;
        private final CancelChecker cancelChecker;
        private final ProgressListener listener;

        public ProgressRequestBody(RequestBody body, CancelChecker cancelChecker, ProgressListener progressListener) {
            this.body = body;
            this.cancelChecker = cancelChecker;
            this.listener = progressListener;
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Nullable
        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Writes pass through a buffer over the ProgressSink; the flush pushes the last
            // buffered bytes through it before OkHttp continues.
            BufferedSink progressSink = Okio.buffer(new ProgressSink(sink));
            body.writeTo(progressSink);
            progressSink.flush();
        }

        protected class ProgressSink extends ForwardingSink {

            /**
             * Running total across all write calls on this sink.
             */
            private long bytesWritten = 0;

            private AsyncRunner runner = AsyncRunner.getInstance();

            public ProgressSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                if (cancelChecker == null && listener == null) {
                    super.write(source, byteCount);
                    return;
                }

                // Cancellation is checked before each chunk is forwarded; the thrown
                // CancelledException aborts the call, and execute turns it into an error response.
                if (cancelChecker != null && cancelChecker.isCancelled()) {
                    throw new CancelledException();
                }
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (listener != null) {
                    // Progress callbacks run on the AsyncRunner thread, not the writing thread;
                    // the Runnable reads bytesWritten when it runs, so the value may already
                    // include later chunks.
                    runner.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(bytesWritten);
                        }
                    });
                }
            }
        }
    }

    private static class ConnectionInfo {

        /**
         * These defaults stay in place if the interceptor never ran for the call.
         */
        public String remoteAddress = "";
        public long elapsedMillis = -1;
    }
}
