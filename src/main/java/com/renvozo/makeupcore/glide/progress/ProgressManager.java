/*
 * Routes OkHttp download progress to listeners registered per URL. getClient lazily builds one
 * shared client whose interceptor wraps each response body in a ProgressResponseBody that reports
 * to internalListener. internalListener forwards each report to the listener stored under that
 * request's URL string. Listeners are held weakly, and cleared entries are dropped when next
 * looked up.
 */
package com.renvozo.makeupcore.glide.progress;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.GlideException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressManager {

    private static OkHttpClient client;

    /**
     * 加载进度变化监听map集合
     * 使用WeakReference弱引用持有ProgressListener，防止内存泄漏和对象无法回收的问题
     */
    private static Map<String, WeakReference<ProgressListener>> listeners = Collections.synchronizedMap(new HashMap<String, WeakReference<ProgressListener>>(32));

    /**
     * One static listener is given to every body, so the per-URL map is consulted on each read; a
     * URL with no live entry is ignored.
     */
    private static final ProgressListener internalListener = new ProgressListener() {
        @Override
        public void onProgress(String url, long bytesRead, long totalBytes, GlideException e) {
            if (listeners == null || listeners.size() == 0) {
                return;
            }
            WeakReference<ProgressListener> reference = listeners.get(url);
            if (reference != null) {
                ProgressListener progressListener = reference.get();
                if (progressListener != null) progressListener.onProgress(url, bytesRead, totalBytes, e);
            }
        }
    };

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(@NonNull Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    // Progress is keyed by the string form of the request's URL, so a listener
                    // fires only if it was registered under exactly that string.
                    return response.newBuilder().body(new ProgressResponseBody(request.url().toString(), response.body(), internalListener)).build();
                }
            }).build();
        }
        return client;
    }

    public static void removeListener(String key) {
        if (key != null) {
            WeakReference<ProgressListener> listener = getListenerReference(key);
            if (listener != null) {
                listeners.remove(key);
            }
        }
    }

    public static void addListener(String key, ProgressListener listener) {
        // A live entry under the key is kept and the new listener is dropped; a cleared entry was
        // already removed by getListenerReference, so it gets replaced.
        if (listener != null && key != null && getListenerReference(key) == null) {
            listeners.put(key, new WeakReference<>(listener));
        }
    }

    private static WeakReference<ProgressListener> getListenerReference(String key) {
        WeakReference<ProgressListener> listener = null;
        if (key == null) {
            return null;
        } else if (listeners == null || listeners.size() == 0) {
            return null;
        } else if (listeners.containsKey(key)) {
            // Side effect: an entry whose referent was collected is removed here, so lookups also
            // prune the map.
            if (listeners.get(key).get() == null) {
                listeners.remove(key);
            } else {
                listener = listeners.get(key);
            }
        }
        return listener;
    }

}
