/*
 * Slides and fades a dialog view in or out along one axis: type 1 builds the appearing animation,
 * type 2 the disappearing one, and any other type adds no animators.
 */
package com.renvozo.makeupskininstrument.widget.dialog;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Dialog 出现和消失的滑动动画
 */

public class SlideAnimator extends DialogAnimator {
    // 方向：3 上、4 左、5 下、6 右
    protected int direction;
    // 类型：1 出现、2 消失
    private int type;

    public SlideAnimator(int direction, int type) {
        // Overrides the 250 ms default, which the base constructor sets first.
        duration = 800;
        this.direction = direction;
        this.type = type;
    }

    @Override
    public void animate(View targetView) {
        if (type == 1) {
            animateShow(targetView);
        } else if (type == 2) {
            animateHide(targetView);
        }
    }

    protected void animateShow(View targetView) {
        DisplayMetrics displayMetrics = targetView.getContext().getResources().getDisplayMetrics();
        // Offsets are 250 dp in pixels, e.g. 500 px at density 2.0. Direction 3 enters from above,
        // 5 from below, 4 from the right and 6 from the left, with alpha rising from 0.2 to 1; any
        // other value adds nothing.
        switch (direction) {
            case 3:
                animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationY", -250 *
                        displayMetrics.density, 0f),
                        ObjectAnimator.ofFloat(targetView, "alpha", 0.2f, 1f));
                break;
            case 5:
                animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationY", 250 *
                        displayMetrics.density, 0f), ObjectAnimator.ofFloat(targetView, "alpha",
                        0.2f, 1f));
                break;
            case 4:
                animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationX", 250 *
                        displayMetrics.density, 0f), ObjectAnimator.ofFloat(targetView, "alpha",
                        0.2f, 1f));
                break;
            case 6:
                animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationX", -250
                        * displayMetrics.density, 0f), ObjectAnimator.ofFloat(targetView, "alpha",
                        0.2f, 1f));
                break;
        }
    }

    private void animateHide(View targetView) {
        DisplayMetrics displayMetrics = targetView.getContext().getResources().getDisplayMetrics();
        // Mirrors animateShow: the view leaves toward the side it entered from (3 up, 5 down, 4
        // right, 6 left) while alpha falls from 1 to 0.
        switch (direction) {
            case 3:
                animatorSet.playTogether( ObjectAnimator.ofFloat(targetView, "translationY", 0f, -250 * displayMetrics.density),
                        ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0.0f));
                break;

            case 5:
                animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationY", 0f, 250 * displayMetrics.density),
                        ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0.0f));
                break;

            case 4:
                animatorSet.playTogether( ObjectAnimator.ofFloat(targetView, "translationX", 0f, 250 * displayMetrics.density),
                        ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0.0f));
                break;

            case 6:
                animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationX", 0f, -250 * displayMetrics.density),
                        ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0.0f));
                break;
        }
    }
}
