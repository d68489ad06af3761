/*
 * Response body that passes the wrapped body's bytes through unchanged while telling a listener
 * the running byte count after each read, paired with the wrapped body's content length.
 */
package com.renvozo.makeupcore.glide.progress;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private BufferedSource bufferedSource;

    private ResponseBody responseBody;

    private ProgressListener listener;

    private String url;

    public ProgressResponseBody(String url, ResponseBody responseBody, ProgressListener listener) {
        this.url = url;
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Wrapped once and cached, so every read through source() goes through the same
            // counting source and the total is never restarted.
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            long totalBytes = 0L;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream returns -1, which is counted as 0, so the last call repeats the
                // final total; e.g. reads of 8192 and 1000 bytes report 8192, 9192, then 9192
                // again.
                long bytesRead = read == -1 ? 0 : read;
                totalBytes += bytesRead;
                if (listener != null) {
                    listener.onProgress(url, totalBytes, contentLength(), null);
                }
                return read;
            }
        };
    }
}
