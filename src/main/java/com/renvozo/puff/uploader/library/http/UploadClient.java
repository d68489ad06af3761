/*
 * Declares the transport contract the uploaders use: two send methods that take an UploadRequest
 * plus optional cancel and progress callbacks, and the mutable request holder that callers fill
 * in.
 */
package com.renvozo.puff.uploader.library.http;

import com.renvozo.puff.PuffModel.Response;
import com.renvozo.puff.util.PuffStatics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class UploadClient {

    public abstract Response send(String url, UploadRequest request, CancelChecker cancelChecker, ProgressListener uploadProgressListener);

    public abstract Response sendMultipart(String url, UploadRequest request, CancelChecker cancelChecker, ProgressListener uploadProgressListener);

    public interface ProgressListener {
        public void onProgress(long bytesWritten);
    }

    public interface CancelChecker {
        public boolean isCancelled();
    }

    /**
     * Holds either a file or a byte array; the OkHttp client sends the file when it is non-null
     * and the bytes otherwise.
     */
    public static class UploadRequest {

        public final File file;
        public final byte[] bytes;
        public final long length;
        public Map<String, Object> formFields = new HashMap<String, Object>();

        public String mimeType;

        public PuffStatics task;

        public Map<String, String> headers = new HashMap<String, String>();

        /**
         * "?" becomes the multipart file name when no caller sets one.
         */
        public String fileName = "?";

        public UploadRequest(File file, byte[] data, long length) {
            this.file = file;
            this.bytes = data;
            this.length = length;
        }
    }
}
