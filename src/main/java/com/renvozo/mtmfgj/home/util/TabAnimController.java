package com.renvozo.mtmfgj.home.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The press animation of a home tab: the tab's copy in the overlay pops up over the tab and shrinks
 * back, then the listener opens the tab's page.
 */
public class TabAnimController {

    public interface TabAnimListener {
        void onAnimationEnd();
    }

    private final View tab;
    private final View animView;
    private TabAnimListener listener;
    private AnimatorSet running;

    public TabAnimController(View tab, View animView) {
        this.tab = tab;
        this.animView = animView;
    }

    public void setListener(TabAnimListener listener) {
        this.listener = listener;
    }

    public void start() {
        stop();
        View target = animView != null ? animView : tab;
        if (target == null) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        if (animView != null && tab != null) {
            int[] from = new int[2];
            int[] to = new int[2];
            tab.getLocationInWindow(from);
            animView.getLocationInWindow(to);
            animView.setTranslationX(animView.getTranslationX() + from[0] - to[0]);
            animView.setTranslationY(animView.getTranslationY() + from[1] - to[1]);
            animView.setVisibility(View.VISIBLE);
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                scale(target, 1f, 1.15f, 150),
                scale(target, 1.15f, 1f, 150));
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animView != null) {
                    animView.setVisibility(View.GONE);
                }
                running = null;
                if (!cancelled && listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        running = set;
        set.start();
    }

    static AnimatorSet scale(View view, float from, float to, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to),
                ObjectAnimator.ofFloat(view, "scaleY", from, to));
        set.setDuration(duration);
        return set;
    }

    public void stop() {
        if (running != null) {
            running.cancel();
            running = null;
        }
        if (animView != null) {
            animView.setVisibility(View.GONE);
            animView.setScaleX(1f);
            animView.setScaleY(1f);
        }
    }
}
