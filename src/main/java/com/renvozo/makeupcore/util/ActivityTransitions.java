/*
 * Wraps Activity.overridePendingTransition with fixed pairs of enter and exit animations from
 * AppResources, so callers choose a transition by method name instead of passing resource ids. A
 * call affects the screen switch that is pending, so it belongs right after startActivity or
 * finish; the last three methods only forward to the bottom-slide pairs.
 */
package com.renvozo.makeupcore.util;

import android.app.Activity;

import com.renvozo.makeupcore.AppResources;

/**
 *  普通的转场动画，activty的创建和关闭
 */
public class ActivityTransitions {

    public static void clearTransition(Activity activity){
        // Passing 0 for both ids turns the animation off for the pending switch.
        activity.overridePendingTransition(0,0);
    }


    public static void transitionOutBottom(Activity activity){
        // The first id animates the incoming screen and the second the outgoing one, so here only
        // the screen being left slides out at the bottom.
        activity.overridePendingTransition(AppResources.anim.fade_none_300,AppResources.anim.slide_bottom_out);
    }


    public static void transitionInBottom(Activity activity){
        activity.overridePendingTransition(AppResources.anim.slide_bottom_in,AppResources.anim.fade_none_300);
    }


    public static void transitionFadeIn(Activity activity){
        activity.overridePendingTransition(AppResources.anim.fade_in_300, AppResources.anim.fade_none_300);
    }


    public static void transitionFadeOut(Activity activity){
        activity.overridePendingTransition(AppResources.anim.fade_none_300, AppResources.anim.fade_out_300);
    }


    public static void transitionFadeInToRight(Activity activity){
        activity.overridePendingTransition(AppResources.anim.fade_in_300,AppResources.anim.slide_right_out);
    }

    /** The screen comes up from the bottom: same as {@link #transitionInBottom(Activity)}. */
    public static void applyEnterTransition(Activity activity) {
        transitionInBottom(activity);
    }

    /**
     * Uses the same slide-in-from-bottom pair as applyEnterTransition.
     */
    public static void overrideOpenTransition(Activity activity) {
        transitionInBottom(activity);
    }

    /** The screen goes down out of sight: same as {@link #transitionOutBottom(Activity)}. */
    public static void overrideCloseTransition(Activity activity) {
        transitionOutBottom(activity);
    }
}
