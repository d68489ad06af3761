/*
 * Draws a pulsing marker of two same-colored concentric filled circles centered in the view, and
 * loops that animation a set number of times or without end. onSizeChanged sets the center and
 * calls restart, which builds a fresh AnimatorSet in startAnimation when the view is visible and
 * has a nonzero size. The animators' listeners write the alpha and radius fields that onDraw
 * reads, and onDraw paints only while running is true. When the last loop ends, the view stops and
 * hides itself with GONE. Detaching cancels the set and records whether it was running, so
 * attaching again can restart it.
 */
package com.renvozo.makeupsenior.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupsenior.R;

public class WaveView extends View {

    private Paint innerPaint;
    private Paint outerPaint;
    private PointF center = new PointF();

    private float radius = 0;//半径
    /**
     * Full inner radius in pixels from ww_size, falling back to beauty_help_radius;
     * outerBaseRadius is the same for ww_outer_size.
     */
    private float baseRadius;

    private float outerRadius = 0;
    private float outerBaseRadius;


    private boolean running = false;
    private AnimatorSet animatorSet;
    /**
     * loopCount counts runs of the set since the last startAnimation, starting at 1; repeatCount
     * is the total number of runs wanted, with -1 meaning loop until stopped.
     */
    private int loopCount;
    private int repeatCount = -1;
    /**
     * Set when the view is detached mid-animation, so onAttachedToWindow restarts it.
     */
    private boolean restartOnAttach = false;


    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }


    private void init(Context context, AttributeSet attrs) {

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        int color = typedArray.getColor(R.styleable.WaveView_ww_color, getResources().getColor(R.color.color9782ff));
        innerPaint.setColor(color);
        outerPaint.setColor(color);
        // Both radii are read in one try block, so if the first lookup throws, the second is
        // skipped and both keep their default of 0.
        try {
            baseRadius = typedArray.getDimensionPixelSize(R.styleable.WaveView_ww_size, getResources().getDimensionPixelOffset(R.dimen.beauty_help_radius));
            outerBaseRadius = typedArray.getDimensionPixelSize(R.styleable.WaveView_ww_outer_size, getResources().getDimensionPixelOffset(R.dimen.beauty_help_outer_radius));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();

        }
        typedArray.recycle();

    }

    /**
     * The outer circle is drawn second, so it paints over the inner one where they overlap.
     */
    private void drawWaves(Canvas canvas) {
        // 画圆
        canvas.drawCircle(center.x, center.y, radius, innerPaint);
        canvas.drawCircle(center.x, center.y, outerRadius, outerPaint);
    }


    /**
     * Builds the whole sequence anew on every call and starts it; with no size yet it returns
     * before setting running, so a later restart can try again.
     */
    private void startAnimation() {
        loopCount = 1;
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }


        // 600毫秒，内圈透明度60%，半径为baseRadius
        int frameTime = 200;
        // 255 * 0.6 is 153 after the int cast: the inner starting alpha and the outer circle's
        // peak alpha.
        int alphaFrom = (int) (255 * 0.6);
        int alphaTo = 255;

        // Hold phase: the 0 to 1 value is ignored, and each frame for 600 ms pins the inner circle
        // at alpha 153 and full baseRadius before the pulse.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerPaint.setAlpha(alphaFrom);
                radius = baseRadius;
                invalidate();

            }
        });
        animator.setDuration(3 * frameTime);
        animator.setInterpolator(new DecelerateInterpolator());

        //动画1 1000毫秒，内圈透明度60%->100%->0%
        ValueAnimator alphaAnim = ValueAnimator.ofInt(alphaFrom, alphaTo, alphaTo, alphaTo, 0);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Keyframes 153, 255, 255, 255, 0 are spread evenly over 1000 ms, so the inner
                // circle brightens in the first quarter, stays opaque to three quarters, then
                // fades out, with timing bent by the decelerate interpolator.
                int crtAlpha = (int) valueAnimator.getAnimatedValue();
                innerPaint.setAlpha(crtAlpha);
                // This is the only pulse-phase listener that calls invalidate; the scale and
                // outer-circle listeners run over the same frames and rely on it for redraws.
                invalidate();
            }
        });
        alphaAnim.setDuration(5 * frameTime);
        alphaAnim.setInterpolator(new DecelerateInterpolator());

        // Inner radius factors: with baseRadius 40 px the circle goes 40, 34, 44, 40, 34 px.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.0f, 0.85f, 1.1f, 1.0f, 0.85f);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                radius = f * baseRadius;
            }
        });
        scaleAnim.setDuration(5 * frameTime);
        scaleAnim.setInterpolator(new DecelerateInterpolator());

        // 动画2 1000毫秒，外圈alpha 0->60%->0
        ValueAnimator alphaAnim2 = ValueAnimator.ofInt(0, alphaFrom, 0);
        alphaAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int crt = (int) animation.getAnimatedValue();
                // The outer alpha rises and falls while scaleAnim2 grows the outer radius from 0
                // to outerBaseRadius, so the ring fades as it expands.
                outerPaint.setAlpha(crt);
            }
        });
        alphaAnim2.setDuration(5 * frameTime);
        alphaAnim2.setInterpolator(new DecelerateInterpolator());

        // 动画3 1000毫秒，外圈半径0->outerBaseRadius
        ValueAnimator scaleAnim2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        scaleAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                outerRadius = f * outerBaseRadius;
            }
        });
        scaleAnim2.setDuration(5 * frameTime);
        scaleAnim2.setInterpolator(new DecelerateInterpolator());
        animatorSet = new AnimatorSet();
        // Each start of the set, including each loop restart, waits 200 ms first, so one loop
        // takes about 200 + 600 + 1000 = 1800 ms.
        animatorSet.setStartDelay(200);
        animatorSet.play(animator);
        // The four pulse animators play together, and only after the hold animator ends.
        animatorSet.play(alphaAnim)
                .with(scaleAnim)
                .with(alphaAnim2)
                .with(scaleAnim2)
                .after(animator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With setCount(3), the ends at loopCount 1 and 2 restart the set, and the third
                // end (3 < 3 is false) stops it and hides the view; 0 or 1 give a single run.
                // repeatCount is read at each end, so setCount also affects a set that is already
                // running.
                if (repeatCount == -1 || loopCount < repeatCount) {
                    loopCount++;
                    animatorSet.start();
                } else {
                    stopAnimation();
                    setVisibility(GONE);
                }
            }
        });
        animatorSet.start();
        running = true;
    }

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, whose handler would
     * otherwise start the set again or hide the view.
     */
    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            running = false;
        }
    }

    public void restart() {

        // The running check keeps a second AnimatorSet from being built while one is already
        // looping.
        if (!running) {
            if (getVisibility() == View.VISIBLE) {
                startAnimation();

            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (restartOnAttach) {
                restart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Reads running before stopAnimation clears it, so the flag reflects whether an
            // animation was live.
            if (running) {
                restartOnAttach = true;
            }
            stopAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is painted before startAnimation sets running or after stopAnimation clears it.
        if (running) {
            drawWaves(canvas);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Debug.c("whl", "onSizeChanged");
        // The center is updated even when restart does nothing because an animation is running, so
        // the circles follow the new size.
        center.set(w / 2f, h / 2f);
        restart();
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Total number of runs before the view hides itself; -1, the default, loops until stopped.
     */
    public void setCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

}
