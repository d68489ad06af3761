package com.renvozo.library.util.ui.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

/** Short toasts; an empty text shows nothing. Call on the main thread. */
public class ToastUtils {

    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void show(CharSequence text, int duration) {
        show(BaseApplication.getApplication(), text, duration);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showWithContext(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
