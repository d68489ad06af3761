/*
 * Plays a fixed two-layer "favorite" animation over a value that runs from 0 to 1800. A background
 * bitmap grows from nothing over 0–700 and fades out after 500. A foreground icon appears at 350,
 * grows past full size to 1.2x, settles back to 1x, holds, then fades out between 1600 and 1800. A
 * ValueAnimator feeds each value to the update listener, which rebuilds both matrices, alphas and
 * visibility flags and calls invalidate; onDraw only paints what the listener left visible.
 * startAnimation shows the view and ignores calls while the animator is running.
 */
package com.renvozo.makeupeditor.material.thememakeup.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupeditor.AppResources;

/**
 * 模版收藏、取消收藏的动画
 */
public class FavoriteAnimationView extends View {

    /**
     * Built in initAnimator from the constructor; startAnimation builds it again only if it is
     * null.
     */
    private ValueAnimator animator = null;   // 动画控制器

    /**
     * Called on each animation frame. It clears both matrices and both flags first, so a layer is
     * drawn only when the current value falls inside that layer's window.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (null != valueAnimator) {
                foregroundMatrix.reset();
                backgroundMatrix.reset();

                foregroundVisible = false;
                backgroundVisible = false;

                // The view centre (px, py) is the pivot for both scales, so each layer grows and
                // shrinks about the middle of the view.
                final int viewWidth = getMeasuredWidth();
                final int viewHeight = getMeasuredHeight();
                final float px = viewWidth / 2f;
                final float py = viewHeight / 2f;

                // If the animated value is not an Integer, it falls back to 0, which is the first
                // frame of the background growth.
                int currentValue = 0;
                try {
                    Object value = valueAnimator.getAnimatedValue();
                    currentValue = (value instanceof Integer) ? (Integer) valueAnimator.getAnimatedValue() : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // foregound transform
                if (currentValue >= 350 && currentValue < 1800) {
                    // The foreground is shown for values 350 up to 1799. Alpha is set back to full
                    // on each frame, so only the last segment fades it.
                    float fScalePortion = 1f;
                    int iAlphaPortion = 255;
                    foregroundPaint.setAlpha(iAlphaPortion);

                    // For example, 600 gives (600−350)/500 = 0.5, and 0.5 × 1.2 = 0.6 scale.
                    if (currentValue <= 850f) {    // 350~850，前景放大
                        fScalePortion = (currentValue - 350) / (850f - 350f);
                        fScalePortion *= 1.2f;      // 前景放大到1.2倍
                    } else if (currentValue <= 1000f) {    // 850~1000，前景缩小
                        // For example, 925 gives 1.2 − 75/150 × 0.2 = 1.1. The scale reaches
                        // exactly 1.0 at 1000.
                        fScalePortion = 1.2f - (currentValue - 850f) / (1000f - 850f) * (1.2f - 1f); // 1.2f-0.2f
                    } else if (currentValue <= 1600f) {   // 1000~1600，前景保持不变
                        fScalePortion = 1f;
                    } else {                 // 1600~1800，前景消失
                        fScalePortion = 1f;
                        // For example, 1700 gives a modifier of 0.5, and the compound assignment
                        // truncates 255 × 0.5 to 127.
                        float fAlphaModifier = 1f - (currentValue - 1600f) / (1800f - 1600f);
                        iAlphaPortion *= fAlphaModifier;
                        foregroundPaint.setAlpha(iAlphaPortion);
                    }

                    // The translate comes before the scale, so the bitmap is first centred in the
                    // view and then scaled about the view centre.
                    foregroundMatrix.postTranslate((viewWidth - foregroundWidth) / 2f, (viewHeight - foregroundHeight) / 2f);
                    foregroundMatrix.postScale(fScalePortion, fScalePortion, px, py);
                    foregroundVisible = true;
                }

                // background transform
                if (currentValue >= 0 && currentValue < 700) {
                    // The background spans 0–699 and scales linearly from 0 towards full size. For
                    // example, 350 gives 0.5.
                    float fScalePortion = (float) currentValue / 700f;
                    int iAlphaPortion = 255;

                    backgroundMatrix.postTranslate((viewWidth - backgroundWidth) / 2f, (viewHeight - backgroundHeight) / 2f);
                    backgroundMatrix.postScale(fScalePortion, fScalePortion, px, py);

                    if (currentValue < 500) {  // 0-500，出现且不透明
                        iAlphaPortion = 255;
                        backgroundPaint.setAlpha(iAlphaPortion);
                    } else {                  // 500-700，消失
                        // For example, 600 gives 1 − 100/200 = 0.5, so alpha is 127.
                        float fAlphaModifier = 1f - (currentValue - 500f) / (700f - 500f);
                        iAlphaPortion *= fAlphaModifier;
                        backgroundPaint.setAlpha(iAlphaPortion);
                    }
                    backgroundVisible = true;
                }

                // This redraws even when neither flag is set. At the final value 1800 both windows
                // are closed, so the view ends up drawing nothing.
                invalidate();
            }
        }
    };

    /**
     * Decoded during field initialization, before the constructor body runs; the width and height
     * fields below read the bitmap straight away.
     */
    private Bitmap foregroundBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.theme_makeup_favorite_anim_ic);
    private Matrix foregroundMatrix = new Matrix();
    private Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int foregroundWidth = foregroundBitmap.getWidth();
    private int foregroundHeight = foregroundBitmap.getHeight();

    private Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes.theme_makeup_favorite_anim_bg);
    private Matrix backgroundMatrix = new Matrix();
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundWidth = backgroundBitmap.getWidth();
    private int backgroundHeight = backgroundBitmap.getHeight();

    /**
     * Written only by the update listener. onDraw paints each layer only while its flag is true.
     */
    private boolean foregroundVisible;

    private boolean backgroundVisible;

    public FavoriteAnimationView(Context context) {
        this(context, null);
    }

    public FavoriteAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. Both layers start hidden, so nothing is drawn until the first
     * update arrives.
     */
    public FavoriteAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAnimator();

        foregroundVisible = false;
        backgroundVisible = false;
        setClickable(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    private void initAnimator() {
        // The value runs from 0 to 1800 over 1800 ms. The listener's time windows are written in
        // the units of this value.
        animator = ValueAnimator.ofInt(0, 1800);
        animator.setDuration(1800);
        animator.addUpdateListener(updateListener);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // A call made while the animation is running is ignored, so a running animation is never
        // restarted from the beginning.
        if (null == animator || !animator.isRunning()) {
            if (null == animator) {
                initAnimator();
            }
            // The view is made visible here, and nothing in this class hides it again.
            setVisibility(VISIBLE);
            animator.start();
        }
    }

    /**
     * 立即取消动画
     */
    public void cancelAnimation() {
        // Cancelling leaves the matrices and flags as the last update set them, so the last frame
        // stays on screen.
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * 当前动画是否正在执行
     */
    public boolean isAnimating() {
        return (animator == null) ? false : animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted first, so the foreground icon is drawn on top of it.
        if (backgroundVisible && BitmapUtil.isAvailable(backgroundBitmap)) {
            canvas.drawBitmap(backgroundBitmap, backgroundMatrix, backgroundPaint);
        }
        if (foregroundVisible && BitmapUtil.isAvailable(foregroundBitmap)) {
            canvas.drawBitmap(foregroundBitmap, foregroundMatrix, foregroundPaint);
        }
    }

}
