/*
 * Drives a RoundProgressBar from image load events: it is shown on start, updated with byte counts
 * while loading, and hidden on success or failure. The bar is held through a WeakReference, so
 * once it has been collected each callback does nothing.
 */
package com.renvozo.makeupcore.glide.progress;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.renvozo.makeupcore.glide.GlideLoadListener;
import com.renvozo.makeupcore.widget.RoundProgressBar;

import java.lang.ref.WeakReference;

public class ProgressBarListener implements GlideLoadListener {

    /**
     * Weak so that a listener which outlives its screen does not keep the bar, and through it the
     * view's context, in memory.
     */
    private WeakReference<RoundProgressBar> progressBar;

    public ProgressBarListener(RoundProgressBar progressBar) {
        this.progressBar = new WeakReference<>(progressBar);
    }

    @Override
    public void onStart(String url, ImageView imageView) {
        RoundProgressBar progressBar = this.progressBar.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows curr out of total, both narrowed to int. The bar is made visible on every update, so
     * progress appears even without an earlier onStart.
     */
    @Override
    public void onProgress(String url, ImageView imageView, long curr, long total) {
        RoundProgressBar progressBar = this.progressBar.get();
        if (progressBar != null) {
            // A total above Integer.MAX_VALUE wraps when narrowed, e.g. 3000000000 becomes
            // -1294967296.
            progressBar.setMax((int) total);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax((int) total);
            progressBar.setProgress((int) curr);
        }
    }

    @Override
    public void onFailure(String url, ImageView imageView, GlideException e) {
        RoundProgressBar progressBar = this.progressBar.get();
        if (progressBar != null) {
            // Hidden as GONE rather than INVISIBLE, so the bar stops taking layout space.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String url, ImageView imageView) {
        RoundProgressBar progressBar = this.progressBar.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
