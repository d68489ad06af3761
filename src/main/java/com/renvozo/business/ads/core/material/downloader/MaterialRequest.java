package com.renvozo.business.ads.core.material.downloader;

import com.renvozo.grace.http.HttpRequest;

/**
 * The download of one ad material: its url, its LRU bucket, the temporary file it is written to,
 * whether it is a background (preload) download, and who hears when it completed or failed. Earlier
 * requests are downloaded first.
 */
public class MaterialRequest extends HttpRequest implements Comparable<MaterialRequest> {

    /**
     * Hears how the material's download ended.
     */
    public interface Listener {
        void onComplete(String url, int code);

        void onError(int code, String status);
    }

    private static long sSequence;

    private final String lruId;
    private final boolean async;
    private final long sequence;
    private Listener listener;
    private String tempPath;
    private boolean finished;

    public MaterialRequest(String url, String lruId, boolean async, Listener listener) {
        setUrl(url);
        this.lruId = lruId;
        this.async = async;
        this.listener = listener;
        synchronized (MaterialRequest.class) {
            this.sequence = ++sSequence;
        }
    }

    public String getLruId() {
        return lruId;
    }

    public boolean isAsync() {
        return async;
    }

    public Listener getListener() {
        return listener;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    /**
     * @return the file the material is downloaded to
     */
    public String getFilePath() {
        return tempPath;
    }

    public synchronized void complete() {
        if (!finished && listener != null) {
            listener.onComplete(getUrl(), 0);
        }
    }

    public synchronized void fail(int code, String status) {
        if (!finished && listener != null) {
            listener.onError(code, status);
        }
    }

    /**
     * After this the request tells nobody anything more.
     */
    public synchronized void finish() {
        finished = true;
        listener = null;
    }

    @Override
    public int compareTo(MaterialRequest other) {
        return Long.compare(sequence, other.sequence);
    }
}
