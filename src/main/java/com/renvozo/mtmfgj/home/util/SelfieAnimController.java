package com.renvozo.mtmfgj.home.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * The press animation of home's selfie button: its ring (ringSize) grows to cover the
 * screen while the icon (iconSize) fades out; then the listener opens the camera.
 */
public class SelfieAnimController {

    public interface SelfieAnimListener {
        void onAnimationEnd();
    }

    private final View container;
    private final View button;
    private final View ring;
    private final ImageView icon;
    private final View iconBg;
    private final int ringSize;
    private final int iconSize;
    private SelfieAnimListener listener;
    private AnimatorSet running;

    public SelfieAnimController(View container, View button, View ring, ImageView icon, View iconBg, int ringSize, int iconSize) {
        this.container = container;
        this.button = button;
        this.ring = ring;
        this.icon = icon;
        this.iconBg = iconBg;
        this.ringSize = ringSize;
        this.iconSize = iconSize;
    }

    public void setListener(SelfieAnimListener listener) {
        this.listener = listener;
    }

    public void start() {
        stop();
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        View grow = ring != null ? ring : button;
        if (grow == null) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        float screen = grow.getResources().getDisplayMetrics().heightPixels;
        float maxScale = ringSize > 0 ? 2f * screen / ringSize : 4f;
        AnimatorSet set = new AnimatorSet();
        AnimatorSet growSet = TabAnimController.scale(grow, 1f, maxScale, 300);
        if (icon != null) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(icon, "alpha", 1f, 0f);
            fade.setDuration(iconSize > 0 ? 200 : 0);
            set.playTogether(growSet, fade);
        } else {
            set.play(growSet);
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
                    listener.onAnimationEnd();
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
        for (View view : new View[]{ring, button, iconBg}) {
            if (view != null) {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }
        if (icon != null) {
            icon.setAlpha(1f);
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
