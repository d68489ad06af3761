package com.renvozo.business.ads.core.material.downloader;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Writes a download's body to a file, telling the start, the progress and the end (or the failure).
 */
abstract class FileWriteCallback extends Callback {

    private final String filePath;

    FileWriteCallback(String filePath) {
        this.filePath = filePath;
    }

    public abstract void onException(int errorCode, Exception e);

    public abstract void onWrite(long current, long count, long contentLength);

    public abstract void onWriteFinish(long current, long count, long contentLength);

    public abstract void onWriteStart(long current, long count);

    @Override
    public void onFailure2(HttpRequest request, Exception e) {
        onException(-1, e);
    }

    @Override
    public void onResponse2(HttpResponse response) {
        int status = response.getStatusCode();
        if (status < 200 || status >= 300 || response.getResponse() == null || response.getResponse().body() == null) {
            onException(status, new IOException("download failed with status " + status));
            return;
        }
        ResponseBody body = response.getResponse().body();
        long contentLength = body.contentLength();
        InputStream in = null;
        FileOutputStream out = null;
        long current = 0;
        long count = 0;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = body.byteStream();
            out = new FileOutputStream(file);
            onWriteStart(current, count);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                count++;
                onWrite(current, count, contentLength);
            }
            out.flush();
            onWriteFinish(current, count, contentLength);
        } catch (IOException e) {
            onException(-2, e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
