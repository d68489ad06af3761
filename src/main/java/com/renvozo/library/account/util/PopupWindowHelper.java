/*
 * Dims the screen behind popups in two ways: by fading the activity's decor view, and by setting
 * the dim-behind flag on a popup's own window. fadeOutDecorView starts an animator and returns it,
 * or returns null when the activity is null, finishing or has no decor view yet.
 * setWindowDimAmount clamps the amount, finds the view attached to the popup's window and updates
 * its layout parameters through WindowManager, ignoring any failure.
 */
package com.renvozo.library.account.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.renvozo.library.account.R;
import com.renvozo.library.application.BaseApplication;

public class PopupWindowHelper {

    /**
     * 将Activity的DecorView透明度从1渐变到0.5，无法执行时返回null
     */
    @Nullable
    public static Animator fadeOutDecorView(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // peekDecorView does not create the decor view, so it returns null before the window
            // has been set up.
            final View decorView = activity.getWindow().peekDecorView();
            if (decorView != null) {

                ValueAnimator.AnimatorUpdateListener l = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Values run from 1.0 to 0.5 and the view stays at 0.5 when the animation
                        // ends; this method never restores it.
                        float val = (Float) animation.getAnimatedValue();
                        decorView.setAlpha(val);
                    }
                };

                long duration = BaseApplication.getApplication().getResources().getInteger
                        (R.integer.popup_window_anim_duration);

                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.5f);
                animator.addUpdateListener(l);
                // The animation lasts twice the resource value, for example 150 gives 300 ms.
                animator.setDuration(duration * 2);
                animator.start();
                return animator;
            }
        }
        return null;
    }

    public static void setWindowDimAmount(PopupWindow window, float darkAmount) {
        if (window != null) {
            try {
                //0到1之间，1的效果是全黑，0的效果是没有效果
                if (darkAmount < 0) {
                    // Clamped into 0 to 1, for example -0.2 becomes 0 and 1.5 becomes 1.
                    darkAmount = 0;
                } else if (darkAmount > 1) {
                    darkAmount = 1;
                }

                View popupView = null;
                // To reach the view added to the window, the code climbs one parent level when the
                // popup has a background and one more from API 23, taking zero, one or two parent
                // hops from the content view.
                if (window.getBackground() == null) {
                    if (Build.VERSION.SDK_INT >= 23) {

                        popupView = (View) window.getContentView().getParent();
                    } else {

                        popupView = window.getContentView();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {

                        popupView = (View) window.getContentView().getParent().getParent();
                    } else {

                        popupView = (View) window.getContentView().getParent();
                    }

                }
                WindowManager windowManager = (WindowManager) window.getContentView().getContext().getSystemService
                        (Context.WINDOW_SERVICE);
                // The cast holds only if that view is the one attached to the window; a wrong
                // level throws and is silently caught below.
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) popupView.getLayoutParams();
                // OR keeps the window's existing flags and adds dimming.
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                layoutParams.dimAmount = darkAmount;
                if (windowManager != null) {
                    // updateViewLayout applies the changed parameters to the window already on
                    // screen.
                    windowManager.updateViewLayout(popupView, layoutParams);
                }
            } catch (Throwable e) {
            }
        }
    }
}
