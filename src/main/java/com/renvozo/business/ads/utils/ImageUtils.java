package com.renvozo.business.ads.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Shows or loads ad images from the material cache files, telling the listener how it went.
 */
public class ImageUtils {

    public interface ImageLoadListener {
        void onSuccess(Drawable drawable);

        void onFail(Exception e);
    }

    public static void displayImage(ImageView imageView, File file, final ImageLoadListener listener) {
        Glide.with(imageView.getContext()).load(file).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onFail(e != null ? e : new Exception("load failed"));
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onSuccess(resource);
                }
                return false;
            }
        }).into(imageView);
    }

    public static void loadImage(Context context, File file, final ImageLoadListener listener) {
        Glide.with(context).load(file).into(ImageUtils.<Drawable>target(file, listener));
    }

    public static void loadGifImage(Context context, File file, final ImageLoadListener listener) {
        Glide.with(context).asGif().load(file).into(ImageUtils.<GifDrawable>target(file, listener));
    }

    private static <T extends Drawable> SimpleTarget<T> target(final File file, final ImageLoadListener listener) {
        return new SimpleTarget<T>() {
            @Override
            public void onResourceReady(T resource, @Nullable Transition<? super T> transition) {
                if (listener != null) {
                    listener.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onFail(new Exception("load failed: " + file));
                }
            }
        };
    }
}
