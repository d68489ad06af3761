package com.renvozo.mtmfgj.home.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * The press animation of a Halloween tab: the overlay's background fades in and its icon grows
 * from the tab (to scale, 1.2 unless given) before the listener opens the tab's page.
 */
public class AnimTabHelper {

    public interface TabActionListener {
        void onTabSelected();
    }

    private final View tab;
    private final ImageView icon;
    private final View background;
    private final float scale;
    private TabActionListener listener;
    private AnimatorSet running;

    public AnimTabHelper(View tab, ImageView icon, View background) {
        this(tab, icon, background, 1.2f);
    }

    public AnimTabHelper(View tab, ImageView icon, View background, float scale) {
        this.tab = tab;
        this.icon = icon;
        this.background = background;
        this.scale = scale;
    }

    public void setActionListener(TabActionListener listener) {
        this.listener = listener;
    }

    public void start() {
        stop();
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        if (background != null) {
            background.setVisibility(View.VISIBLE);
            builder = set.play(ObjectAnimator.ofFloat(background, "alpha", 0f, 1f).setDuration(250));
        }
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
            if (tab != null) {
                int[] from = new int[2];
                int[] to = new int[2];
                tab.getLocationInWindow(from);
                icon.getLocationInWindow(to);
                icon.setTranslationX(icon.getTranslationX() + from[0] - to[0]);
                icon.setTranslationY(icon.getTranslationY() + from[1] - to[1]);
            }
            AnimatorSet grow = TabAnimController.scale(icon, 0.6f, scale, 250);
            if (builder == null) {
                set.play(grow);
            } else {
                builder.with(grow);
            }
        }
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = null;
                if (!cancelled && listener != null) {
                    listener.onTabSelected();
                }
            }
        });
        running = set;
        set.start();
    }

    public void stop() {
        if (running != null) {
            running.cancel();
            running = null;
        }
        if (background != null) {
            background.setVisibility(View.GONE);
        }
        if (icon != null) {
            icon.setVisibility(View.GONE);
            icon.setTranslationX(0);
            icon.setTranslationY(0);
        }
    }
}
