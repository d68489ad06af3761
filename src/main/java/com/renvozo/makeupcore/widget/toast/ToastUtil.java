package com.renvozo.makeupcore.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

/**
 * Shows the app's short messages. One toast is shown at a time: a new message replaces the one
 * on screen. Calls from any thread are handed to the main thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        Context context = BaseApplication.getApplication();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(String text, int duration) {
        show(text, duration, false);
    }

    public static void showById(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showLongToastRes(int resId) {
        Context context = BaseApplication.getApplication();
        if (context != null) {
            show(context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showErrorToast(String text) {
        show(text);
    }

    /** Shows the text near the bottom edge of the screen. */
    public static void showBottom(String text) {
        show(text, Toast.LENGTH_SHORT, true);
    }

    private static void show(final String text, final int duration, final boolean bottom) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getApplication();
                if (context == null) {
                    return;
                }
                cancel();
                sToast = Toast.makeText(context, text, duration);
                if (bottom) {
                    sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                            context.getResources().getDisplayMetrics().heightPixels / 8);
                }
                sToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Hides the toast on screen, if any. */
    public static void cancel() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    cancel();
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    /** Hides the toast on screen and drops messages still waiting to be shown. */
    public static void cancelAll() {
        MAIN.removeCallbacksAndMessages(null);
        cancel();
    }

    public static void showError(int resId) {
        show(resId);
    }
}
