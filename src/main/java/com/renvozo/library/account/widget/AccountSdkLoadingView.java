/*
 * Draws a looping loading spinner from six stroked arcs, two each in blue, purple and pink, around
 * a circle inset by arcInset. Each arc has an end animator sweeping from -90 to 270 degrees and a
 * start animator that follows after a delay animator, so the arc grows from its tail and then
 * shrinks to nothing as its start catches up. The second arc of each colour begins when the first
 * arc's end finishes. One AnimatorSet orders all of this, and loopListener restarts the set while
 * running is true. The update listeners only write angle fields; onDraw reads them and invalidates
 * itself while running, and start, stop and the attach callbacks manage running and
 * restartOnAttach.
 */
package com.renvozo.library.account.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renvozo.library.util.display.DensityUtil;

public class AccountSdkLoadingView extends View {
    /**
     * Static and computed only while it is 0, so the first instance's context fixes the inset, 4
     * dp, for every instance.
     */
    private static int arcInset;
    /**
     * Empty until onSizeChanged fills it, so nothing shows before the first layout.
     */
    private RectF arcBounds = new RectF();

    /**
     * Angles are in Canvas degrees, measured clockwise from 3 o'clock, so -90 is 12 o'clock. Each
     * arc is drawn from its start with a sweep of |end - start|.
     */
    private float pinkArc1Start;
    private float pinkArc1End;

    private float pinkArc2Start;
    private float pinkArc2End;

    private float blueArc1Start;
    private float blueArc1End;

    private float blueArc2Start;
    private float blueArc2End;

    private float purpleArc1Start;
    private float purpleArc1End;

    private float purpleArc2Start;
    private float purpleArc2End;

    private Paint bluePaint;
    private Paint purplePaint;
    private Paint pinkPaint;

    /**
     * Volatile. It gates both the loop restart in loopListener and the self-invalidation in
     * onDraw.
     */
    private volatile boolean running = false;
    private ValueAnimator blueArc1StartAnimator;
    private ValueAnimator blueArc1EndAnimator;
    private ValueAnimator purpleArc1StartAnimator;
    private ValueAnimator purpleArc1EndAnimator;
    private ValueAnimator pinkArc1StartAnimator;
    private ValueAnimator pinkArc1EndAnimator;

    /**
     * Delay animators run from 0 to 1 with no listeners; only their duration matters, as timers
     * inside the set.
     */
    private ValueAnimator blueArc1DelayAnimator;
    private ValueAnimator purpleArc1DelayAnimator;
    private ValueAnimator pinkArc1DelayAnimator;

    private AnimatorSet animatorSet;
    private Animator.AnimatorListener loopListener;
    /**
     * Set only when the view is detached while running, so the spinner resumes on the next attach.
     */
    private boolean restartOnAttach = false;
    private ValueAnimator blueArc2StartAnimator;
    private ValueAnimator blueArc2EndAnimator;
    private ValueAnimator purpleArc2StartAnimator;
    private ValueAnimator purpleArc2EndAnimator;
    private ValueAnimator pinkArc2StartAnimator;
    private ValueAnimator pinkArc2EndAnimator;

    private ValueAnimator blueArc2DelayAnimator;
    private ValueAnimator purpleArc2DelayAnimator;
    private ValueAnimator pinkArc2DelayAnimator;

    public AccountSdkLoadingView(final Context context) {
        super(context);
        setupAnimations(context);
    }

    public AccountSdkLoadingView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        setupAnimations(context);
    }

    public AccountSdkLoadingView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAnimations(context);
    }

    private void setupAnimations(Context context) {
        if (arcInset == 0) {
            arcInset = DensityUtil.dp2px(context, 4);
        }

        // All angles start at -90, so every sweep is 0 and the first frames draw no visible arc.
        resetAngles();
        setupBlueArc1();
        setupBlueArc2();
        setupPurpleArc1();
        setupPurpleArc2();
        setupPinkArc1();
        setupPinkArc2();

        // 紫色、粉色弧线分别比蓝色弧线晚40ms、80ms开始
        ValueAnimator valueAnimator1 = new ValueAnimator();
        valueAnimator1.setFloatValues(0f, 1f);
        valueAnimator1.setDuration(40);
        ValueAnimator valueAnimator2 = new ValueAnimator();
        valueAnimator2.setFloatValues(0f, 1f);
        valueAnimator2.setDuration(80);
        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(320);
        animatorSet.play(blueArc1EndAnimator).with(blueArc1DelayAnimator).with(valueAnimator1).with(valueAnimator2);
        animatorSet.play(blueArc1StartAnimator).after(blueArc1DelayAnimator);
        animatorSet.play(purpleArc1EndAnimator).with(purpleArc1DelayAnimator).after(valueAnimator1);
        animatorSet.play(purpleArc1StartAnimator).after(purpleArc1DelayAnimator);
        animatorSet.play(pinkArc1EndAnimator).with(pinkArc1DelayAnimator).after(valueAnimator2);
        animatorSet.play(pinkArc1StartAnimator).after(pinkArc1DelayAnimator);
        animatorSet.play(blueArc2EndAnimator).with(blueArc2DelayAnimator).after(blueArc1EndAnimator);
        animatorSet.play(blueArc2StartAnimator).after(blueArc2DelayAnimator);
        animatorSet.play(purpleArc2EndAnimator).with(purpleArc2DelayAnimator).after(purpleArc1EndAnimator);
        animatorSet.play(purpleArc2StartAnimator).after(purpleArc2DelayAnimator);
        animatorSet.play(pinkArc2EndAnimator).with(pinkArc2DelayAnimator).after(pinkArc1EndAnimator);
        animatorSet.play(pinkArc2StartAnimator).after(pinkArc2DelayAnimator);

        // On each natural end the angles are reset before restarting; otherwise the next cycle's
        // first frames would draw full arcs left over from the last values.
        loopListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                if (running) {
                    resetAngles();
                    animatorSet.start();
                }
            }
        };
        // stop removes this listener around its cancel and adds it back, so the field must keep
        // the same instance.
        animatorSet.addListener(loopListener);
    }

    /**
     * Setting all twelve angles to -90 gives every arc zero sweep.
     */
    private void resetAngles() {
        blueArc1Start = -90f;
        blueArc1End = -90f;

        blueArc2Start = -90f;
        blueArc2End = -90f;

        purpleArc1End = -90f;
        purpleArc1Start = -90f;

        purpleArc2Start = -90f;
        purpleArc2End = -90f;

        pinkArc1Start = -90f;
        pinkArc1End = -90f;

        pinkArc2Start = -90f;
        pinkArc2End = -90f;
    }

    private void setupPinkArc1() {
        pinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pinkPaint.setStrokeCap(Paint.Cap.ROUND);
        pinkPaint.setColor(Color.parseColor("#F84990"));
        // The stroke width is a raw 12 pixels with round caps, not scaled by density like
        // arcInset.
        pinkPaint.setStrokeWidth(12);
        pinkPaint.setStyle(Paint.Style.STROKE);
        // The end takes 400 ms. The start waits 120 ms and then takes 480 ms, so it finishes 200
        // ms after the end. The visible arc therefore grows, stays open past the end's finish and
        // closes to zero at 680 ms.
        pinkArc1EndAnimator = new ValueAnimator();
        pinkArc1EndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pinkArc1EndAnimator.setDuration(400);
        pinkArc1EndAnimator.setObjectValues(-90f, 270f);
        pinkArc1EndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                pinkArc1End = (float) animation.getAnimatedValue();
            }
        });

        // This 120 ms timer sits between the end's launch and the start's launch in the set.
        pinkArc1DelayAnimator = new ValueAnimator();
        pinkArc1DelayAnimator.setFloatValues(0f, 1f);
        pinkArc1DelayAnimator.setDuration(120);

        pinkArc1StartAnimator = new ValueAnimator();
        pinkArc1StartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pinkArc1StartAnimator.setDuration(480);
        pinkArc1StartAnimator.setObjectValues(-90f, 270f);
        pinkArc1StartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                pinkArc1Start = (float) animation.getAnimatedValue();
            }
        });
    }

    private void setupPinkArc2() {
        // The pink arc2 timings match arc1: a 400 ms end, a 120 ms delay and a 480 ms start.
        pinkArc2EndAnimator = new ValueAnimator();
        pinkArc2EndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pinkArc2EndAnimator.setDuration(400);
        pinkArc2EndAnimator.setObjectValues(-90f, 270f);
        pinkArc2EndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                pinkArc2End = (float) animation.getAnimatedValue();
            }
        });

        pinkArc2DelayAnimator = new ValueAnimator();
        pinkArc2DelayAnimator.setFloatValues(0f, 1f);
        pinkArc2DelayAnimator.setDuration(120);

        pinkArc2StartAnimator = new ValueAnimator();
        pinkArc2StartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pinkArc2StartAnimator.setDuration(480);
        pinkArc2StartAnimator.setObjectValues(-90f, 270f);
        pinkArc2StartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                pinkArc2Start = (float) animation.getAnimatedValue();
            }
        });
    }

    private void setupPurpleArc1() {
        // The purple timings match pink: a 400 ms end, a 120 ms delay and a 480 ms start.
        purplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        purplePaint.setStrokeCap(Paint.Cap.ROUND);
        purplePaint.setColor(Color.parseColor("#784FFF"));
        purplePaint.setStrokeWidth(12);
        purplePaint.setStyle(Paint.Style.STROKE);
        purpleArc1EndAnimator = new ValueAnimator();
        purpleArc1EndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        purpleArc1EndAnimator.setDuration(400);
        purpleArc1EndAnimator.setObjectValues(-90f, 270f);
        purpleArc1EndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                purpleArc1End = (float) animation.getAnimatedValue();
            }
        });

        purpleArc1DelayAnimator = new ValueAnimator();
        purpleArc1DelayAnimator.setFloatValues(0f, 1f);
        purpleArc1DelayAnimator.setDuration(120);

        purpleArc1StartAnimator = new ValueAnimator();
        purpleArc1StartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        purpleArc1StartAnimator.setDuration(480);
        purpleArc1StartAnimator.setObjectValues(-90f, 270f);
        purpleArc1StartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                purpleArc1Start = (float) animation.getAnimatedValue();
            }
        });
    }

    private void setupPurpleArc2() {
        purpleArc2EndAnimator = new ValueAnimator();
        purpleArc2EndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        purpleArc2EndAnimator.setDuration(400);
        purpleArc2EndAnimator.setObjectValues(-90f, 270f);
        purpleArc2EndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                purpleArc2End = (float) animation.getAnimatedValue();
            }
        });

        purpleArc2DelayAnimator = new ValueAnimator();
        purpleArc2DelayAnimator.setFloatValues(0f, 1f);
        purpleArc2DelayAnimator.setDuration(120);

        purpleArc2StartAnimator = new ValueAnimator();
        purpleArc2StartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        purpleArc2StartAnimator.setDuration(480);
        purpleArc2StartAnimator.setObjectValues(-90f, 270f);
        purpleArc2StartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                purpleArc2Start = (float) animation.getAnimatedValue();
            }
        });
    }

    private void setupBlueArc1() {
        // Paint for both blue arcs.
        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setStrokeCap(Paint.Cap.ROUND);
        bluePaint.setColor(Color.parseColor("#02C0F7"));
        bluePaint.setStrokeWidth(12);
        bluePaint.setStyle(Paint.Style.STROKE);
        blueArc1EndAnimator = new ValueAnimator();
        blueArc1EndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        blueArc1EndAnimator.setDuration(400);
        blueArc1EndAnimator.setObjectValues(-90f, 270f);
        blueArc1EndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                blueArc1End = (float) animation.getAnimatedValue();
            }
        });

        blueArc1DelayAnimator = new ValueAnimator();
        blueArc1DelayAnimator.setFloatValues(0f, 1f);
        blueArc1DelayAnimator.setDuration(120);

        // Blue's start is 440 ms, shorter than the 480 ms used for purple and pink, so blue arc1
        // closes at 560 ms.
        blueArc1StartAnimator = new ValueAnimator();
        blueArc1StartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        blueArc1StartAnimator.setDuration(440);
        blueArc1StartAnimator.setObjectValues(-90f, 270f);
        blueArc1StartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                blueArc1Start = (float) animation.getAnimatedValue();
            }
        });
    }

    private void setupBlueArc2() {
        blueArc2EndAnimator = new ValueAnimator();
        blueArc2EndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        blueArc2EndAnimator.setDuration(400);
        blueArc2EndAnimator.setObjectValues(-90f, 270f);
        blueArc2EndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                blueArc2End = (float) animation.getAnimatedValue();

            }
        });

        // Blue arc2 waits 160 ms rather than 120 ms, so with a 440 ms start it closes at 1000 ms
        // after its 800 ms end.
        blueArc2DelayAnimator = new ValueAnimator();
        blueArc2DelayAnimator.setFloatValues(0f, 1f);
        blueArc2DelayAnimator.setDuration(160);

        blueArc2StartAnimator = new ValueAnimator();
        blueArc2StartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        blueArc2StartAnimator.setDuration(440);
        blueArc2StartAnimator.setObjectValues(-90f, 270f);
        blueArc2StartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                blueArc2Start = (float) animation.getAnimatedValue();
            }
        });
    }

    /**
     * Each animator is null-checked, so this is harmless even if setup had not created it.
     */
    private void removePinkListeners() {
        if (pinkArc1EndAnimator != null)
            pinkArc1EndAnimator.removeAllListeners();
        if (pinkArc1StartAnimator != null)
            pinkArc1StartAnimator.removeAllListeners();
        if (pinkArc2EndAnimator != null)
            pinkArc2EndAnimator.removeAllListeners();
        if (pinkArc2StartAnimator != null)
            pinkArc2StartAnimator.removeAllListeners();
    }

    private void removePurpleListeners() {
        if (purpleArc1EndAnimator != null)
            purpleArc1EndAnimator.removeAllListeners();
        if (purpleArc1StartAnimator != null)
            purpleArc1StartAnimator.removeAllListeners();
        if (purpleArc2EndAnimator != null)
            purpleArc2EndAnimator.removeAllListeners();
        if (purpleArc2StartAnimator != null)
            purpleArc2StartAnimator.removeAllListeners();
    }

    private void removeBlueListeners() {
        if (blueArc1EndAnimator != null)
            blueArc1EndAnimator.removeAllListeners();
        if (blueArc1StartAnimator != null)
            blueArc1StartAnimator.removeAllListeners();
        if (blueArc2EndAnimator != null)
            blueArc2EndAnimator.removeAllListeners();
        if (blueArc2StartAnimator != null)
            blueArc2StartAnimator.removeAllListeners();
    }

    public void start() {
        // The running guard keeps repeated calls from restarting a cycle midway. invalidate starts
        // the onDraw loop, which keeps going while running is true.
        if (!running) {
            running = true;
            invalidate();
            if (animatorSet != null)
                animatorSet.start();
        }
    }

    /**
     * running is cleared and the set's listener removed before cancel() and re-added after. As a
     * result, the end callback fired by cancel cannot restart the set.
     */
    public void stop() {
        // Angles are reset first so the next draw shows no arc.
        resetAngles();
        running = false;
        // Cleared so an explicit stop is not undone by a later attach; onDetachedFromWindow sets
        // it again only after calling stop.
        restartOnAttach = false;
        try {
            removePinkListeners();
            removePurpleListeners();
            removeBlueListeners();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Done in finally so the set is cancelled and loopListener is re-attached even if a
            // listener removal above throws.
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
                animatorSet.cancel();
                animatorSet.addListener(loopListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (running) {
            // stop clears restartOnAttach, so the flag must be set after the call.
            stop();
            restartOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared before start so a later attach does not restart the spinner twice.
        if (restartOnAttach) {
            restartOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Arcs are drawn without the centre in pink, purple, blue order, so blue is painted over
        // the others where they overlap.
        canvas.drawArc(arcBounds, pinkArc1Start, Math.abs(pinkArc1End - pinkArc1Start), false, pinkPaint);
        canvas.drawArc(arcBounds, purpleArc1Start, Math.abs(purpleArc1End - purpleArc1Start), false, purplePaint);
        canvas.drawArc(arcBounds, blueArc1Start, Math.abs(blueArc1End - blueArc1Start), false, bluePaint);
        canvas.drawArc(arcBounds, pinkArc2Start, Math.abs(pinkArc2End - pinkArc2Start), false, pinkPaint);
        canvas.drawArc(arcBounds, purpleArc2Start, Math.abs(purpleArc2End - purpleArc2Start), false, purplePaint);
        canvas.drawArc(arcBounds, blueArc2Start, Math.abs(blueArc2End - blueArc2Start), false, bluePaint);


        // The update listeners never invalidate, so this keeps a new frame coming while running;
        // once stop clears the flag, redrawing stops.
        if (running) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds keep arcInset on every side. For example, if arcInset is 8 and the view is 100 by
        // 100, the arcs sit in the square from 8 to 92.
        arcBounds.set(arcInset, arcInset, w - arcInset, h - arcInset);
    }
}
