/*
 * Per-ImageView wrapper around Glide that turns a resource id, Uri, File, path, asset name or
 * other model into a request and puts it into the view. from keeps one loader in the view's tag,
 * so every load on that view shares the callback and currentUrl fields. Each load first checks
 * getContext3 and gives up when it is null. Loads given a listener also register a ProgressManager
 * listener under the url, whose byte counts are posted to the main thread, while the request
 * listener reports success or failure and unregisters it.
 */
package com.renvozo.makeupcore.glide;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.glide.progress.ProgressListener;
import com.renvozo.makeupcore.glide.progress.ProgressManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class GlideLoader {

    /**
     * Url of the latest loadWithCallback; the progress relay and the request listener read it when
     * they fire, not when their load started.
     */
    private String currentUrl;
    /**
     * Replaced on every loadWithCallback and set to null when none is given; loadUri leaves it as
     * it was.
     */
    private GlideLoadListener callback;
    /**
     * Weak, so listeners registered through this loader do not keep the view reachable;
     * getImageView returns null once it is collected.
     */
    private WeakReference<ImageView> imageViewRef;
    private Handler mainHandler;

    private GlideLoader(ImageView imageView) {
        imageViewRef = new WeakReference<>(imageView);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static GlideLoader from(ImageView imageView) {
        // The tag holds the loader for this view; the first call creates and stores one, and later
        // calls return that same one.
        Object loader = imageView.getTag(R.id.glide_image_tag);
        if (loader != null) {
            return (GlideLoader) loader;
        }
        GlideLoader from = new GlideLoader(imageView);
        imageView.setTag(R.id.glide_image_tag, from);
        return from;
    }

    private void listenProgress(final String url) {
        ProgressManager.addListener(url, new ProgressListener() {
            @Override
            public void onProgress(String url, final long bytesRead, final long totalBytes, final GlideException mException) {
                // Posted to the main looper so the callback runs there whatever thread reports
                // progress; callback is read when the post runs, so a later load without a
                // listener drops pending reports.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(currentUrl, imageViewRef.get(), bytesRead, totalBytes);
                        }
                    }
                });

            }
        });
    }

    public static void clear(ImageView imageView) {
        Glide.with(imageView.getContext()).clear(imageView);
        imageView.setImageDrawable(null);
    }

    // 判断调用线程是否主线程
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public Uri getResourceUri(int id) {
        return getContext3() == null ? null : Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext3().getPackageName() + "/" + id);
    }


    public ImageView getImageView() {
        return imageViewRef != null ? imageViewRef.get() : null;
    }

    public void loadResource(int id, RequestOptions options) {
        loadUri(getResourceUri(id), options);
    }

    public void loadUri(Uri uri, RequestOptions options) {
        loadUri(uri, options, 0);
    }

    /**
     * Takes the path with no listener: callback and currentUrl keep their values from any earlier
     * loadWithCallback, and the request listener reports to them.
     */
    public void loadUri(Uri uri, RequestOptions options, int animationId) {
        if (getContext3() == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = buildRequest(uri, options, animationId);
        requestBuilder.into(getImageView());
    }

    public void load(Object object, RequestOptions options) {
        load(object, options, 0);
    }

    /** Loads without a transition and tells the listener how the load goes. */
    public void load(Object object, RequestOptions options, GlideLoadListener callback) {
        loadWithCallback(object, options, callback, 0);
    }

    public void load(Object object, RequestOptions options, int animationId) {
        // Passes a null listener, which clears any listener stored by an earlier load.
        loadWithCallback(object, options, null, animationId);
    }

    public void loadWithCallback(Object object, RequestOptions options, GlideLoadListener callback, int animationId) {
        if (getContext3() == null) {
            return;
        }
        // A null model becomes "" and the request is still made; this branch reports failure
        // directly and leaves callback and currentUrl unchanged, so the request listener reports
        // to any earlier one.
        if (object == null) {
            object = "";
            if (callback != null) {
                callback.onFailure("", imageViewRef.get(), new GlideException("The Request Object is null"));
            }
            RequestBuilder<Drawable> requestBuilder = buildRequest(object, options, animationId);
            requestBuilder.into(getImageView());
            return;

        }
        // The request below is built from url when there is one, so a File loads by its path string.
        // Only File and String give a non-null url; other models are loaded as they are.
        String url;
        if (object instanceof File) {
            url = ((File) object).getPath();
        } else if (object instanceof String) {
            url = (String) object;
        } else {
            url = null;
        }
        if (AppConfig.isForTester()) {
            Log.e("Meitu", " glide load url=" + url);
        }
        // Stored before the request is built, because the request listener reads these fields when
        // it fires.
        this.callback = callback;
        currentUrl = url;
        if (this.callback != null) {
            listenProgress(currentUrl);
        }
        if (this.callback != null) {
            this.callback.onStart(currentUrl, imageViewRef.get());
        }
        RequestBuilder<Drawable> requestBuilder = buildRequest(url != null ? url : object, options, animationId);
        requestBuilder.into(getImageView());
    }

    public void loadPath(String path, RequestOptions options) {
        loadPath(path, options, 0);
    }

    public void loadPath(String path, RequestOptions options, int animationId) {
        // An empty path loads "" as a String; any other path becomes a File, whose path string is
        // then used as the url.
        if (TextUtils.isEmpty(path)) {
            load("", options, animationId);
        } else {
            File file = new File(path);
            load(file, options, animationId);
        }
    }

    public void loadPath(String path, RequestOptions options, GlideLoadListener callback) {
        // Passes the path as a String, so an empty path still reaches the listener's onStart with
        // url "".
        loadWithCallback(path, options, callback, 0);
    }


    // 返回 ImageView 的 Context，在主线程上发现所在 Activity 已销毁时返回 null
    public Context getContext3() {
        Context result = null;
        if (getImageView() != null) {
            result = getImageView().getContext();
            if (result != null) {
                if (isMainThread() && result instanceof Activity) {
                    Activity activity = (Activity) result;
                    // isDestroyed exists from API 17 (JELLY_BEAN_MR1); on older devices and off
                    // the main thread the destroyed check is skipped and the context is returned.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                        result = null;

                    }
                }
            }
        }
        return result;
    }

    public RequestBuilder<Drawable> buildRequest(Object object, RequestOptions options, int animationId) {
        // Callers must have found getContext3 non-null first; animationId 0 means no transition,
        // and any other value goes to GenericTransitionOptions.with as an animation resource.
        return Glide.with(getContext3()).load(object)
                .apply(options)
                .transition(animationId == 0 ? GenericTransitionOptions.withNoTransition() : GenericTransitionOptions.with(animationId))
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onFailure(currentUrl, imageViewRef.get(), exception);
                        }
                        ProgressManager.removeListener(currentUrl);
                        // Returning false lets Glide go on to update the target as usual, for
                        // example showing the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onSuccess(currentUrl, imageViewRef.get());
                        }
                        ProgressManager.removeListener(currentUrl);
                        return false;
                    }
                });
    }

    public void loadAsset(String assetName, RequestOptions options) {
        loadAsset(assetName, options, 0);
    }

    public void loadAsset(String assetName, RequestOptions options, int animationId) {
        load("file:///android_asset/" + assetName, options, animationId);
    }

}
