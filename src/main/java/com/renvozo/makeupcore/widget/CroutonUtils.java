package com.renvozo.makeupcore.widget;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.ViewGroup;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.AppResources;

import c.a.a.a.a.a_2;
import c.a.a.a.a.b_2;
import c.a.a.a.a.f;

/**
 * Static helpers for showing a message in an Activity. Each show first clears pending messages.
 */
public class CroutonUtils {
    /**
     * Top slide-in and slide-out animations, shared by both styles.
     */
    private static final a_2 slideConfig = new a_2.a_3()
            .b(AppResources.Anims.crouton_top_slide_in)
            .c(AppResources.Anims.crouton_top_slide_out)
            .a();
    private static final f errorStyle = new f.a_2()
            .a(AppResources.ColorValues.colorff4c62)
            .c(13)
            .d(DensityUtil.dpToPx(8.0F))
            .a(slideConfig)
            .a();

    /**
     * Same as errorStyle except for the colour resource.
     */
    private static final f infoStyle = new f.a_2()
            .a(AppResources.ColorValues.color9782ff)
            .c(13)
            .d(DensityUtil.dpToPx(8.0F))
            .a(slideConfig)
            .a();

    public static void clearAll(Activity mActivity) {
        b_2.a(mActivity);
    }

    /**
     * show resource string
     */
    public static void showResText(Activity mActivity, @StringRes int stringId, @IdRes int viewId) {
        if (mActivity != null) {
            showInView(mActivity, mActivity.getString(stringId), viewId, errorStyle);
        }
    }

    public static void show(Activity mActivity, CharSequence text) {
        // Always uses errorStyle, with a null parent passed on as is.
        showInGroup(mActivity, text, null, errorStyle);
    }


    public static void showInView(Activity mActivity, CharSequence text, @IdRes int viewId, f style) {
        if (mActivity != null) {
            // viewId must name a ViewGroup, or the cast throws.
            ViewGroup parent = (ViewGroup) mActivity.findViewById(viewId);
            showInGroup(mActivity, text, parent, style);
        }
    }

    public static void showInGroup(Activity mActivity, CharSequence text, ViewGroup parent, f style) {
        if (mActivity != null) {
            // clear pending messages before showing the new one
            b_2.a(mActivity);
            b_2.a(mActivity, text, style, parent).a();
        }
    }

}
