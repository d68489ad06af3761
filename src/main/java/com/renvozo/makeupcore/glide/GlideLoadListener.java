package com.renvozo.makeupcore.glide;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Follows one image load of {@link GlideLoader}: start, download progress, and the outcome.
 */
public interface GlideLoadListener {

    void onStart(String url, ImageView imageView);

    void onProgress(String url, ImageView imageView, long bytesRead, long totalBytes);

    void onFailure(String url, ImageView imageView, GlideException exception);

    void onSuccess(String url, ImageView imageView);
}
