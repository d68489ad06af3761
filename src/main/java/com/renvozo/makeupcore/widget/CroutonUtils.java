/*
 * Shows one Crouton message at a time for an Activity, using styles that share a top slide-in and
 * slide-out animation. Every show method ends in showInGroup, which clears the activity's queued
 * croutons before making and showing the new one, so a new message replaces any pending message.
 * showResText and show use the error style, while showInView looks up a container by id and takes
 * a style from the caller. A null activity makes the show methods do nothing.
 */
package com.renvozo.makeupcore.widget;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.ViewGroup;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.AppResources;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class CroutonUtils {
    /**
     * Shared by both styles below, so every message built from them enters and leaves with the
     * same top slide animations.
     */
    private static final Configuration slideConfig = new Configuration.Builder()
            .setInAnimation(AppResources.Anims.crouton_top_slide_in)
            .setOutAnimation(AppResources.Anims.crouton_top_slide_out)
            .build();
    /**
     * Style used by showResText and show; padding is 8dp converted to pixels when the class loads.
     */
    private static final Style errorStyle = new Style.Builder()
            .setBackgroundColor(AppResources.ColorValues.colorff4c62)
            .setTextSize(13)
            .setPaddingInPixels(DensityUtil.dpToPx(8.0F))
            .setConfiguration(slideConfig)
            .build();

    private static final Style infoStyle = new Style.Builder()
            .setBackgroundColor(AppResources.ColorValues.color9782ff)
            .setTextSize(13)
            .setPaddingInPixels(DensityUtil.dpToPx(8.0F))
            .setConfiguration(slideConfig)
            .build();

    public static void clearAll(Activity mActivity) {
        Crouton.clearCroutonsForActivity(mActivity);
    }

    /**
     * show resource string
     */
    public static void showResText(Activity mActivity, @StringRes int stringId, @IdRes int viewId) {
        if (mActivity != null) {
            // The string id is resolved here, so the crouton receives the final text.
            showInView(mActivity, mActivity.getString(stringId), viewId, errorStyle);
        }
    }

    public static void show(Activity mActivity, CharSequence text) {
        // Passing a null parent leaves placement of the crouton to Crouton's default for the
        // activity.
        showInGroup(mActivity, text, null, errorStyle);
    }


    public static void showInView(Activity mActivity, CharSequence text, @IdRes int viewId, Style style) {
        if (mActivity != null) {
            // If the id is not found this is null and the call falls back to the same path as
            // show(); a found view that is not a ViewGroup throws ClassCastException.
            ViewGroup parent = (ViewGroup) mActivity.findViewById(viewId);
            showInGroup(mActivity, text, parent, style);
        }
    }

    public static void showInGroup(Activity mActivity, CharSequence text, ViewGroup parent, Style style) {
        if (mActivity != null) {
            // clear pending messages before showing the new one
            Crouton.clearCroutonsForActivity(mActivity);
            Crouton.makeText(mActivity, text, style, parent).show();
        }
    }

}
