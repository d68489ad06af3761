/*
 * A hand-drawn toggle switch: a rounded track whose color blends between closeColor and openColor,
 * and a shadowed round thumb drawn at thumbX between uncheckedX and checkedX. onSizeChanged
 * derives every geometry value, so drawing and touch logic depend on it having run. A drag moves
 * the thumb and a short tap flips the state. On release, animateTo runs the thumb and color
 * animators together, and when they end it posts setChecked(pendingChecked), which snaps the final
 * position and color and notifies the listener. The checked state and listener live in this
 * class's own fields rather than in CompoundButton's.
 */
package com.renvozo.makeupcore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.renvozo.makeupcore.AppResources;

public class SwitchButton extends CompoundButton {

    private boolean checked;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Set while the listener runs, so a setChecked call made from inside the listener changes
     * state without notifying again.
     */
    private boolean notifying;

    private int radius;

    private float ballRadius;

    private int shadowSize;

    private RectF trackRect;
    private Paint ballPaint;
    private Paint trackPaint;

    private int shadowColor;
    private int openColor;
    private int closeColor;
    private int ballColor;

    private float thumbX;
    private float checkedX;
    private float uncheckedX;

    private boolean animating;
    /**
     * State the switch will commit once the current gesture's animation ends.
     */
    private boolean pendingChecked;

    private float downX;
    private float downY;
    private float startX;
    private float startY;

    private int touchSlop;
    private int pressTimeout;

    /**
     * closeColor is still 0 when this initializer runs; init() assigns the real color from the
     * constructor attributes.
     */
    private int trackColor = closeColor;

    private long animationDuration = 300;

    private ArgbEvaluator argbEvaluator;

    private int dpToPx(final int dp) {
        // Rounds to the nearest pixel using system metrics, for example 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Used in onTouchEvent to tell a quick tap from a press or hold.
        pressTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();

        argbEvaluator = new ArgbEvaluator();

        // checked is normally false here, unless the superclass constructor already set it through
        // setChecked.
        this.trackColor = checked ? openColor : closeColor;

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setDither(true);
        trackPaint.setStyle(Paint.Style.FILL);

        ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ballPaint.setColor(ballColor);
        ballPaint.setDither(true);
        ballPaint.setStyle(Paint.Style.FILL);

        int shadowRadius = dpToPx(3);
        int shadowDy = dpToPx(2);
        // Vertical room kept for the thumb shadow; onSizeChanged takes it out of the track height
        // and splits it above and below the track.
        shadowSize = dpToPx(5);
        ballPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
        // The thumb's shadow layer is drawn on a circle, not on text, so the view is drawn in
        // software, because hardware-accelerated canvases may skip such shadows.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public SwitchButton(final Context context) {
        this(context, null);
    }

    public SwitchButton(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray array = context.obtainStyledAttributes(attrs, // 属性集合
                AppResources.Styleables.SwitchButton // 自定义属性声明数组
        );
        // Each color falls back to a resource color when the XML attribute is absent.
        openColor = array.getColor(AppResources.Styleables.SwitchButton_open_color, context.getResources().getColor(AppResources.ColorValues.color9782ff));
        closeColor = array.getColor(AppResources.Styleables.SwitchButton_close_color, context.getResources().getColor(AppResources.ColorValues.color_dfdfdf_10));
        ballColor = array.getColor(AppResources.Styleables.SwitchButton_ball_color, context.getResources().getColor(AppResources.ColorValues.white));

        shadowColor = context.getResources().getColor(AppResources.ColorValues.black10);

        // The colors have already been copied out, so the array can be recycled before init() uses
        // them.
        array.recycle(); // 使用结束立即回收
        init();

    }

    private void animateTo(float startX, float endX, int startColor, int endColor) {
        // A call made while an animation runs is dropped entirely, so at most one thumb and color
        // animation runs at a time.
        if (!animating) {
            ValueAnimator thumbAnimator = ValueAnimator.ofFloat(startX, endX);
            thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thumbX = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    trackColor = (int) animation.getAnimatedValue();
                    trackPaint.setColor(trackColor);
                    postInvalidate();
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(thumbAnimator, colorAnimator);
            // Both animators share animationDuration, which updateColorAndDuration or the tap path
            // sets just before this call.
            animatorSet.setDuration(animationDuration);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The state is committed only after the thumb has settled. setChecked then
                    // snaps thumbX and the color to exact end values and notifies the listener.
                    setClickable(true);
                    animating = false;
                    setCheckedDelayed(pendingChecked);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // onAnimationStart runs when start() is called, so animating is true as soon
                    // as the animation begins and further touches go to super.onTouchEvent.
                    setClickable(false);
                    animating = true;
                }
            });
            animatorSet.start();
        }
    }

    private void drawTrack(Canvas canvas) {
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
    }

    private void animateCheck(boolean isChecked) {
        if (isChecked) {
            // Starting from the current thumbX and trackColor lets a released drag continue
            // smoothly from where the finger left the thumb.
            animateTo(thumbX, checkedX, trackColor, openColor);
        } else {
            animateTo(thumbX, uncheckedX, trackColor, closeColor);
        }
    }

    private void updateColorAndDuration() {
        // The duration scales with the distance left to the end on the thumb's current side, which
        // is the side pendingChecked picks. For example, with uncheckedX 30 and checkedX 130,
        // thumbX 100 leaves 30 of the 100 span, giving 90 ms.
        float duration;
        if (thumbX > (checkedX + uncheckedX) / 2) {
            duration = checkedX - thumbX;
        } else {
            duration = thumbX - uncheckedX;
        }
        float half = checkedX - uncheckedX;
        // A thumb already at an end gives 0, which is replaced by the full span, so it gets the
        // full 300 ms.
        if (duration <= 0) {
            duration = half;
        }
        duration = duration / half * 300f;
        animationDuration = (long) Math.min(duration, 300f);


        // The track color follows the thumb's position: thumbX 100 in the 30 to 130 example gives
        // 70% of the way from closeColor to openColor.
        float fraction = (thumbX - uncheckedX) / half;
        trackColor = (int) argbEvaluator.evaluate(fraction, closeColor, openColor);
        trackPaint.setColor(trackColor);
    }

    private void drawThumb(Canvas canvas) {
        // shadowSize / 2 is integer division, matching trackRect's top offset, so the thumb is
        // centered on the track vertically.
        canvas.drawCircle(thumbX, radius + shadowSize / 2 + 0.5f, ballRadius, ballPaint);
    }

    private void setCheckedDelayed(final boolean isChecked) {
        // Runs on the view's message queue 10 ms later, not inside the animator callback.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setChecked(isChecked);
            }
        }, 10);
    }



    @Override
    public boolean isChecked() {
        // Reports this class's own flag; setChecked here never updates CompoundButton's internal
        // state.
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTrack(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: w 52, h 32, shadowSize 10 gives trackHeight 22, radius 11, uncheckedX 11,
        // checkedX 41, and a track from y 5.5 to 27.5.
        int trackHeight = h - shadowSize;
        radius = trackHeight / 2;
        ballRadius = radius - dpToPx(1);
        uncheckedX = radius;
        checkedX = w - radius;
        thumbX = checked ? checkedX : uncheckedX;

        trackRect = new RectF(0,
                shadowSize / 2 + 0.5f,
                w,
                trackHeight + shadowSize / 2 + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsume = true;
        // While animating, the touch goes to the default handling and the drag logic is skipped;
        // a disabled switch skips it too and leaves the touch unconsumed.
        if (animating) {
            isConsume = super.onTouchEvent(event);
        } else if (!isEnabled()) {
            isConsume = false;
        } else {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            // Measured from the ACTION_DOWN point, so the tap test on ACTION_UP uses total
            // movement during the gesture.
            float deltaX = Math.abs(x - startX);
            float deltaY = Math.abs(y - startY);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (getParent() != null) {
                        // Stops scrolling parents from taking over a horizontal drag once the
                        // gesture starts.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    downX = x;
                    downY = y;
                    startX = x;
                    startY = y;
                    pendingChecked = checked;
                    // Resets the thumb to the committed position so a new drag starts from a known
                    // place.
                    thumbX = checked ? checkedX : uncheckedX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // downX is overwritten after every event, so this is the movement since the
                    // previous event, scaled down: a 10 px finger move moves the thumb 9 px.
                    float offset = 0.9f * (event.getX() - downX);
                    thumbX += offset;
                    if (thumbX > checkedX) {
                        thumbX = checkedX;
                    }
                    if (thumbX < uncheckedX) {
                        thumbX = uncheckedX;
                    }
                    // Crossing the midpoint decides the result, and the drag recomputes the
                    // duration and live track color.
                    pendingChecked = thumbX > (checkedX + uncheckedX) / 2;
                    updateColorAndDuration();
                    break;
                case MotionEvent.ACTION_UP:
                    long deltaT = event.getEventTime() - event.getDownTime();
                    // A tap must stay under the touch slop on both axes and end within the press
                    // timeout. A long press without movement fails this test, keeps the checked
                    // state and animates back.
                    if (deltaY < touchSlop && deltaX < touchSlop && deltaT < pressTimeout) {
                        pendingChecked = !checked;
                        animationDuration = 300;
                    }
                    animateCheck(pendingChecked);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture animates back to the committed state.
                    pendingChecked = checked;
                    animateCheck(pendingChecked);
                    break;
            }

            downX = event.getX();
            downY = event.getY();
            invalidate();

            // Always true here, since disabled switches take the earlier branch.
            isConsume = isEnabled();
        }
        return isConsume;
    }

    @Override
    public boolean performClick() {
        // CompoundButton.performClick calls toggle(), which here changes state at once without
        // animation.
        return super.performClick();
    }

    @Override
    public void setChecked(final boolean isChecked) {
        // Setting the current value does nothing: no redraw and no listener call.
        if (checked != isChecked) {
            checked = isChecked;
            thumbX = checked ? checkedX : uncheckedX;

            trackColor = checked ? openColor : closeColor;
            // setChecked can run before init() creates the paint, for example during superclass
            // construction.
            if (trackPaint != null) {
                trackPaint.setColor(trackColor);
            }

            invalidate();

            if (!notifying) {
                notifying = true;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(this, checked);
                }
                notifying = false;
            }
        }
    }

    @Override
    public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        // Kept in this class's own field; CompoundButton's listener is never set, so only
        // setChecked here notifies.
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
