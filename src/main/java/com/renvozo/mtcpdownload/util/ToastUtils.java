/*
 * Shows toasts from any thread through one shared Toast and a Handler on the main looper.
 * initToast must run first; until the handler is set, showToast and postToast do nothing. On the
 * main thread with the toast ready, text is shown directly. Otherwise a message carries the text
 * to the handler, which creates the toast if needed.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Handler handler;
    private static Toast toast;

    public ToastUtils() {
    }

    public static void initToast(final Context context) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (ToastUtils.toast == null) {
                    ToastUtils.toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
                }

                ToastUtils.toast.setDuration(msg.what);
                ToastUtils.toast.setText(msg.obj.toString());
                ToastUtils.toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        } else {
            // Off the main thread, the toast is created on the main looper, ahead of any toast
            // messages already queued.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
                }
            });
        }

    }

    public static void showToast(CharSequence text) {
        // A duration of 0 equals Toast.LENGTH_SHORT.
        showToast(text, 0);
    }

    public static void showToast(CharSequence text, int duration) {
        if (!TextUtils.isEmpty(text) && handler != null) {
            if (Looper.myLooper() == Looper.getMainLooper() && toast != null) {
                toast.setText(text);
                toast.setDuration(duration);
                toast.show();
            } else {
                // Any duration other than LENGTH_SHORT is posted as long.
                postToast(text, duration == Toast.LENGTH_SHORT);
            }
        }

    }

    public static void postToast(CharSequence text, boolean isShort) {
        if (!TextUtils.isEmpty(text) && handler != null) {
            Message msg = Message.obtain();
            msg.obj = text;
            // the message's what carries the toast duration
            msg.what = isShort ? 0 : 1;
            handler.sendMessage(msg);
        }
    }
}
