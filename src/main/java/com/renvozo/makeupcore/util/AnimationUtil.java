/*
 * Builds property animators and LayoutTransitions for views: a zoom-and-fade pulse, a fade out and
 * back in, and fade or slide transitions that a ViewGroup runs when children are added or removed.
 * Each call creates new animator objects. Callers start the returned animators themselves. The
 * transition setters replace any transition already set on the group.
 */
package com.renvozo.makeupcore.util;

import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

/**
 * 动画工具类
 */

public class AnimationUtil {

    /**
     * Over 800 ms the alpha rises from 0 to 1 in the first 100 ms (fraction 0.125), holds until
     * 500 ms (0.625), then falls to 0 by 800 ms, so the view ends invisible. The scale starts at
     * 2.5, shrinks to 1 by 100 ms, and then stays at 1.
     */
    public static ObjectAnimator createZoomFadeAnimator(View zoomView) {

        PropertyValuesHolder alphaValue = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.125f, 1f),
                Keyframe.ofFloat(0.625f, 1f),
                Keyframe.ofFloat(1f, 0f));

        // The same three keyframes serve scaleX and scaleY, so both axes shrink together.
        Keyframe zoomKeyframe1 = Keyframe.ofFloat(0f, 2.5f);
        Keyframe zoomKeyframe2 = Keyframe.ofFloat(0.125f, 1f);
        Keyframe zoomKeyframe3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scaleXValue = PropertyValuesHolder.ofKeyframe("scaleX",
                zoomKeyframe1, zoomKeyframe2, zoomKeyframe3);
        PropertyValuesHolder scaleYValue = PropertyValuesHolder.ofKeyframe("scaleY",
                zoomKeyframe1, zoomKeyframe2, zoomKeyframe3);


        ObjectAnimator objectAnimator =
                ObjectAnimator.ofPropertyValuesHolder(zoomView, alphaValue, scaleXValue, scaleYValue);
        objectAnimator.setDuration(800);
        return objectAnimator;
    }

    public static void setFadeLayoutTransition(ViewGroup group) {
        LayoutTransition layoutTransition = new LayoutTransition();
        // The target is null because LayoutTransition makes each appearing or disappearing child
        // the target when it runs the animator.
        ObjectAnimator disappearAnimator = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
        disappearAnimator.setDuration(200);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearAnimator);

        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f);
        appearAnimator.setDuration(200);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, appearAnimator);

        group.setLayoutTransition(layoutTransition);
    }

    public static void setSlideLayoutTransition(ViewGroup group, float slideHeight, long duration) {
        LayoutTransition layoutTransition = new LayoutTransition();
        // A positive slideHeight moves removed children down by that many pixels and slides added
        // ones up from that offset. Both directions use the same duration in milliseconds.
        ObjectAnimator disappearAnimator = ObjectAnimator.ofFloat(null, "translationY", 0f, slideHeight);
        disappearAnimator.setDuration(duration);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearAnimator);

        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(null, "translationY", slideHeight, 0f);
        appearAnimator.setDuration(duration);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, appearAnimator);

        group.setLayoutTransition(layoutTransition);
    }

    /** A fade out and back in of the view, e.g. for a label whose text changes. */
    public static ObjectAnimator createFadeAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
        animator.setDuration(600);
        return animator;
    }
}
