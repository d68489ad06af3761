/*
 * Base for dialog show and dismiss animations: a subclass fills the shared AnimatorSet in
 * animate(), and start() resets the target view, builds the animation, applies delay, duration
 * (default 250 ms), interpolator and listener, then plays it.
 */
package com.renvozo.makeupskininstrument.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * <p>
 * Dialog 出现和消失的动画抽象类
 */

public abstract class DialogAnimator {
    protected Animator.AnimatorListener listener;
    protected AnimatorSet animatorSet;
    protected long startDelay;
    protected long duration;
    protected Interpolator interpolator;

    public DialogAnimator() {
        animatorSet = new AnimatorSet();
        // -1 means no start delay, because applyConfig applies only positive values.
        startDelay = -1;
        duration = 250;
    }

    public abstract void animate(View targetView);

    private void applyConfig(){
        if (startDelay > 0) {
            animatorSet.setStartDelay(startDelay);
        }

        animatorSet.setDuration(duration);

        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }

        if (listener != null) {
            // Old listeners are dropped first so only the latest one is notified; when listener is
            // null the existing listeners stay.
            animatorSet.removeAllListeners();
            animatorSet.addListener(listener);
        }
    }

    /**
     * 还原View的属性值
     *
     * @param view    需要重置的view
     */
    public static void resetView(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
    }

    public DialogAnimator setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(View targetView) {
        if (targetView == null) {
            return;
        }
        // Resetting first makes each run begin from an untransformed, fully opaque view.
        resetView(targetView);
        animate(targetView);
        applyConfig();
        animatorSet.start();
    }
}
