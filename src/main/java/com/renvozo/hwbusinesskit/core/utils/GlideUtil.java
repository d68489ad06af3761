package com.renvozo.hwbusinesskit.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.resource.drawable.c_2;
import com.bumptech.glide.request.a.i;
import com.bumptech.glide.request.f;
import com.bumptech.glide.request.g;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideUtil {
    /**
     * A null listener is replaced by one that only logs and returns false from both callbacks, so
     * Glide's default handling still runs.
     */
    public static void downloadOnly(Context context, String url, f<File> listener) {
        TestLog.logGlide("GlideUtil", "downloadOnly():url = " + url);
        e_2.b(context).i().a(new g().c(false)).a(listener == null ? new f<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, i<File> target, boolean isFirstResource) {
                TestLog.logGlide("GlideUtil", "downloadOnly()->onLoadFailed(): e = " + glideException);
                return false;
            }

            @Override
            public boolean onResourceReady(File file, Object model, i<File> target, DataSource dataSource, boolean isFirstResource) {
                TestLog.logGlide("GlideUtil", "downloadOnly()->onResourceReady():file = " + file);
                return false;
            }
        } : listener).a(url).c();
    }

    public static void downloadOnly(String url) {
        downloadOnly(url, null);
    }

    public static void downloadOnly(String url, f<File> listener) {
        downloadOnly(BaseApplication.a(), url, listener);
    }

    public static boolean hasCached(Context context, String url) {
        boolean cached = false;
        TestLog.logGlide("GlideUtil", "hasCached():url = " + url);
        // The check blocks on get(), so on the main thread it is skipped and false is returned
        // without looking.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TestLog.logGlide("GlideUtil", "hasCached():不在子线程中");
        } else {
            try {
                // Waits for the request to finish. A failure surfaces as ExecutionException and
                // counts as not cached.
                File file = (File) e_2.b(context).j().a(url).a(new g().c(true)).a(new f<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object model, i<File> target, boolean isFirstResource) {
                        TestLog.logGlide("GlideUtil", "hasCached()->onLoadFailed(): e = " + glideException);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File file, Object model, i<File> target, DataSource dataSource, boolean isFirstResource) {
                        TestLog.logGlide("GlideUtil", "hasCached()->onResourceReady():file =" + file);
                        return false;
                    }
                }).c().get();
                TestLog.logGlide("GlideUtil", "hasCached():有缓存 file =" + file);
                if (file != null) {
                    cached = true;
                }
            } catch (InterruptedException e) {
                TestLog.log(e);
                TestLog.logGlide("GlideUtil", "hasCached():无缓存 e =" + e);
                // Restores the interrupt flag so the calling thread can still see the
                // interruption.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                TestLog.log(e);
                TestLog.logGlide("GlideUtil", "hasCached():无缓存 e =" + e);
            }
        }
        return cached;
    }

    public static boolean hasCached(String url) {
        return hasCached(BaseApplication.a(), url);
    }

    /**
     * Activity contexts take the e_2.a path and all others take e_2.b. A null listener is replaced
     * by a logging one that returns false, so the target still gets the failure or ready result.
     */
    public static void show(Context context, String url, ImageView imageView, f<Drawable> listener) {
        TestLog.logGlide("GlideUtil", "load():url = " + url);
        (!(context instanceof Activity) ? e_2.b(context) : e_2.a((Activity) context))
                .a(url)
                .a(url)
                .a(e_2.b(context).a(url).a(new g().b(Bitmap.class)))
                .a(new g().c(false).b(h.c).a(com.renvozo.hwbusinesskit.core.R.drawable.transparent_bg))
                .a(c_2.a())
                .a(listener == null ? new f<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, i<Drawable> target, boolean isFirstResource) {
                TestLog.logGlide("GlideUtil", "load()->onLoadFailed(): e = " + glideException);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, i<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                TestLog.logGlide("GlideUtil", "load()->onResourceReady():drawable =" + drawable);
                return false;
            }
        } : listener).a(imageView);
    }
}
