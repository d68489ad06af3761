/*
 * Shows a brief title on the try-on screen naming the lip style, thick or thin. One AnimatorSet is
 * built in the constructor and reused on every call. showMouthType picks the text from string
 * resources, makes the view opaque and visible, then restarts that set: it slides the title in
 * from 30dp to the right, holds it, and fades it out.
 */
package com.renvozo.makeuptry.mirror.tryon;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.widget.text.AutofitTextView;
import com.renvozo.makeuptry.R;

/**
 * 口红形状相关提示动画显示封装类
 */
public class BeautyTitleAnimator {
    private AutofitTextView titleView;
    private AnimatorSet animator;

    public BeautyTitleAnimator(View parent) {
        titleView = (AutofitTextView) parent.findViewById(R.id.v3_beauty_title_anim_tv);
        animator = createAnimator(titleView);
    }

    private AnimatorSet createAnimator(View view) {
        // The title starts 30dp right of its laid-out place and slides left to offset 0 over
        // 300ms.
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(view, "translationX", DensityUtil.dpToPx(30.0F), 0f);
        transAnim.setDuration(300L);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
        alphaAnim.setStartDelay(600L);
        alphaAnim.setDuration(200L);

        AnimatorSet set = new AnimatorSet();
        // The alpha start delay counts from the end of the slide, so the fade runs from 900ms to
        // 1100ms. The view is left visible at alpha 0, not set to GONE.
        set.play(alphaAnim).after(transAnim);
        return set;
    }

    /**
     * 显示嘴型提示
     *
     * @param isThick true 显示 厚涂 false  显示薄涂
     */
    public void showMouthType(boolean isThick) {
        String text;
        if (isThick) {
            text = ResourceDirs.getString(R.string.try_makeup_business_mouth_type_thick);
        } else {
            text = ResourceDirs.getString(R.string.try_makeup_business_mouth_type_thin);
        }
        titleView.setText(text);
        // A previous run leaves alpha at 0, so it is reset here and the new text shows while it
        // slides in.
        titleView.setAlpha(1f);
        titleView.setVisibility(View.VISIBLE);

        // Cancelling first means a quick second call restarts the sequence from the slide, not
        // partway through.
        animator.cancel();
        animator.start();
    }
}
