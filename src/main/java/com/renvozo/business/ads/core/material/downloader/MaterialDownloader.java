package com.renvozo.business.ads.core.material.downloader;

import android.text.TextUtils;

import com.renvozo.business.ads.core.AdContext;

import java.util.List;

/**
 * Downloads ad materials into the material cache, at most 3 at a time, telling a per-material
 * listener (e.g. a DSP's S2sLoadCallback) of each one's end.
 */
public class MaterialDownloader {

    private static final int MAX_REQUESTS = 3;
    private static final MaterialDownloadQueue QUEUE = new MaterialDownloadQueue(MAX_REQUESTS);

    /**
     * @param urls     the materials; empty ones are skipped
     * @param async    a background (preload) download, which may be dropped to make way
     * @param lruId    the LRU bucket
     * @param listener hears each material's end; with no urls it hears nothing
     */
    public static void download(List<String> urls, boolean async, String lruId, MaterialRequest.Listener listener) {
        if (urls == null) {
            return;
        }
        if (listener instanceof UrlCounter) {
            int count = 0;
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    count++;
                }
            }
            ((UrlCounter) listener).setTotal(count);
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                QUEUE.add(AdContext.getContext(), new MaterialRequest(url, lruId, async, listener));
            }
        }
        QUEUE.start();
    }

    /**
     * A listener that wants to know how many materials it is waiting for.
     */
    public interface UrlCounter {
        void setTotal(int total);
    }
}
