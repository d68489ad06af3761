package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Moves views out from under a display cutout (notch). The notch height is the top safe inset of
 * the window, 0 before Android P, on screens without a cutout, or before the window is attached.
 */
public class NotchUtils {

    public static int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        return notchOf(activity.getWindow().getDecorView());
    }

    private static int notchOf(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || view == null) {
            return 0;
        }
        WindowInsets insets = view.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static int notchFor(View view) {
        int height = getNotchHeight(view.getContext());
        return height > 0 ? height : notchOf(view);
    }

    /** Adds the notch height to the view's top padding. */
    public static void applyNotchPadding(View view) {
        if (view == null) {
            return;
        }
        int notch = notchFor(view);
        if (notch > 0) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + notch, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void adjustForNotch(View view) {
        applyNotchPadding(view);
    }

    /** Adds the notch height to the view's top margin. */
    public static void applyNotchTopMargin(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int notch = notchFor(view);
        if (notch > 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin += notch;
            view.setLayoutParams(lp);
        }
    }

    public static void adaptNotch(View view) {
        applyNotchTopMargin(view);
    }
}
