/*
 * Strips media by remuxing through the native MediaFilter, and relays progress messages to the
 * stored Listener. stripMedia makes a native callback handle with CreateJniCallBack and passes it,
 * with both paths and the strip type, to remuxStripMedia. postInfo maps message codes 1 to 4 onto
 * onStarted, onProgress, onEnded and onCanceled.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvozo.media.tools.NativeLibraryLoader;
import com.renvozo.media.tools.filter.MediaFilter;

import java.io.File;
import java.lang.ref.WeakReference;

class VideoFilterEdit extends VideoFilterBase {
    private static boolean disabled;
    private static final Handler mainHandler;
    private final File cacheDir;
    private int frameCounter = 0;
    private MediaFilter mediaFilter = new MediaFilter();
    private boolean released = false;

    public enum MTVideoImportSizeMode {
        MT_IMPORT_MAX_SIZE,
        MT_IMPORT_MIN_SIZE,
        MT_IMPORT_MIN_SIZE_MULTIPLE_16,
        MT_IMPORT_FREE
    }

    public enum MeiPaiWaterMarkType {
        WATERMARK_NONE,
        WATERMARK_TOP_LEFT,
        WATERMARK_TOP_RIGHT,
        WATERMARK_BOTTOM_LEFT,
        WATERMARK_BOTTOM_RIGHT
    }

    static {
        // The libraries must be loaded before CreateJniCallBack or any MediaFilter native method
        // can bind. disabled is forced false here, so postInfo drops messages only when no
        // listener is set.
        NativeLibraryLoader.load();
        disabled = false;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected int stripMedia(String strInputFilePath, String strOutputFilePath, int stripType) {
        // The returned long goes to native code as the listener handle. The native result code is
        // returned unchanged, and execute treats 0 as success.
        long locallistener = CreateJniCallBack();
        return mediaFilter.remuxStripMedia(strInputFilePath, strOutputFilePath, stripType, locallistener);
    }

    public VideoFilterEdit(Context context) {
        cacheDir = context.getExternalCacheDir();
    }

    public native long CreateJniCallBack();

    // message: 1 started, 2 progress, 3 ended, 4 canceled
    public void postInfo(final int message, final double para1, final double para2) {
        if (!disabled) {
            final WeakReference<Listener> listenerRef;
            // The listener is read under the class lock to get one consistent snapshot. A null
            // listener drops the message and logs an error.
            synchronized (VideoFilterEdit.class) {
                if (getListener() == null) {
                    Log.e("VideoFilterEdit", "_postInfo getListener() == null return");
                    return;
                }
                listenerRef = new WeakReference<>(getListener());
            }
            Listener listener;
            // Codes outside 1 to 4 match no branch and are ignored. For code 2, para1 and para2
            // become the time and ratio passed to onProgress.
            if (1 == message) {
                if (null != listenerRef.get()) {
                    listener = listenerRef.get();
                    if (null != listener) {
                        listener.onStarted(this);
                    }
                }
            } else if (2 == message) {
                if (null != listenerRef.get()) {
                    listener = listenerRef.get();
                    if (null != listener) {
                        listener.onProgress(this, para1, para2);
                    }
                }
            } else if (3 == message) {
                if (null != listenerRef.get()) {
                    listener = listenerRef.get();
                    if (null != listener) {
                        listener.onEnded(this);
                    }
                }
            } else if (4 == message && null != listenerRef.get()) {
                listener = listenerRef.get();
                if (null != listener) {
                    listener.onCanceled(this);
                }
            }
        }
    }
}
