package com.renvozo.makeupcore.glide.progress;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Download progress of an image url; the exception is set when the download failed.
 */
public interface ProgressListener {

    void onProgress(String url, long bytesRead, long totalBytes, GlideException e);
}
