/*
 * Wraps Glide for three jobs: prefetching a URL into Glide's cache, checking on a background
 * thread whether a URL is already cached, and loading a URL into an ImageView with a bitmap
 * thumbnail, a transparent placeholder and a cross-fade. Overloads without a Context use the
 * application context from BaseApplication. Each request logs its steps through TestLog.
 */
package com.renvozo.hwbusinesskit.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideUtil {
    /**
     * submit() starts the download in the background and returns without waiting, so the outcome
     * reaches only the listener. onlyRetrieveFromCache(false) lets Glide go to the network when
     * the file is not cached.
     */
    public static void downloadOnly(Context context, String url, RequestListener<File> listener) {
        TestLog.logGlide("GlideUtil", "downloadOnly():url = " + url);
        Glide.with(context).downloadOnly().apply(new RequestOptions().onlyRetrieveFromCache(false)).listener(listener == null ? new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<File> target, boolean isFirstResource) {
                TestLog.logGlide("GlideUtil", "downloadOnly()->onLoadFailed(): e = " + glideException);
                // Returning false leaves Glide's own failure handling in place.
                return false;
            }

            @Override
            public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                TestLog.logGlide("GlideUtil", "downloadOnly()->onResourceReady():file = " + file);
                return false;
            }
        } : listener).load(url).submit();
    }

    public static void downloadOnly(String url) {
        downloadOnly(url, null);
    }

    public static void downloadOnly(String url, RequestListener<File> listener) {
        downloadOnly(BaseApplication.getApplication(), url, listener);
    }

    /**
     * A blocking check: on the main thread it only logs and returns false without asking Glide,
     * because get() below blocks the calling thread.
     */
    public static boolean hasCached(Context context, String url) {
        boolean cached = false;
        TestLog.logGlide("GlideUtil", "hasCached():url = " + url);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TestLog.logGlide("GlideUtil", "hasCached():不在子线程中");
        } else {
            try {
                // onlyRetrieveFromCache(true) makes Glide fail instead of downloading, so get()
                // either returns the cached file or throws ExecutionException, which counts as not
                // cached.
                File file = Glide.with(context).asFile().load(url).apply(new RequestOptions().onlyRetrieveFromCache(true)).listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<File> target, boolean isFirstResource) {
                        TestLog.logGlide("GlideUtil", "hasCached()->onLoadFailed(): e = " + glideException);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        TestLog.logGlide("GlideUtil", "hasCached()->onResourceReady():file =" + file);
                        return false;
                    }
                }).submit().get();
                TestLog.logGlide("GlideUtil", "hasCached():有缓存 file =" + file);
                if (file != null) {
                    cached = true;
                }
            } catch (InterruptedException e) {
                TestLog.log(e);
                TestLog.logGlide("GlideUtil", "hasCached():无缓存 e =" + e);
                // Sets the interrupt flag again so code further up can still see that the thread
                // was interrupted.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                TestLog.log(e);
                TestLog.logGlide("GlideUtil", "hasCached():无缓存 e =" + e);
            }
        }
        return cached;
    }

    public static boolean hasCached(String url) {
        return hasCached(BaseApplication.getApplication(), url);
    }

    /**
     * Activity contexts take the Glide.with(Activity) path and all others Glide.with(Context). A null listener is replaced
     * by a logging one that returns false, so the target still gets the failure or ready result.
     */
    public static void show(Context context, String url, ImageView imageView, RequestListener<Drawable> listener) {
        // The thumbnail request decodes the same URL as a Bitmap and shows it until the full
        // drawable is ready. DiskCacheStrategy.ALL keeps both the source data and the decoded
        // result on disk.
        TestLog.logGlide("GlideUtil", "load():url = " + url);
        (!(context instanceof Activity) ? Glide.with(context) : Glide.with((Activity) context))
                .load(url)
                .load(url)
                .thumbnail(Glide.with(context).load(url).apply(new RequestOptions().decode(Bitmap.class)))
                .apply(new RequestOptions().onlyRetrieveFromCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(com.renvozo.hwbusinesskit.core.R.drawable.transparent_bg))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(listener == null ? new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                TestLog.logGlide("GlideUtil", "load()->onLoadFailed(): e = " + glideException);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                TestLog.logGlide("GlideUtil", "load()->onResourceReady():drawable =" + drawable);
                return false;
            }
        } : listener).into(imageView);
    }
}
