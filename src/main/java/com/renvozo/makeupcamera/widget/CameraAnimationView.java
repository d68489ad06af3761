package com.renvozo.makeupcamera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The camera's shutter button, drawn at the bottom centre of the view. It animates between its
 * sections (entering, rising above the panels, setting back, pressed while recording) and turns
 * touches into a photo tap or a long press for recording. While recording, a progress ring runs
 * round it.
 */
public class CameraAnimationView extends View {

    public enum AnimSection {
        /** Not shown yet. */
        INIT,
        /** The button grows in. */
        ENTER,
        /** The button rises by the sunrise distance. */
        SUNRISE,
        /** The button goes back down. */
        SUNSET,
        /** The button shrinks into its recording look. */
        PRESSED,
        /** The button returns from the recording look. */
        CANCEL_PRESSED
    }

    public interface CameraActionListener {
        void onTakePhotoClick();

        void onLongPressStart();

        void onLongPressEnd();
    }

    public interface OnAnimListener {
        void onAnimEnd(AnimSection finishedSection);
    }

    private static final long ANIM_DURATION = 300L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private AnimSection animSection = AnimSection.INIT;
    private ValueAnimator animator;
    private float animFraction = 1f;
    private CameraActionListener actionListener;
    private OnAnimListener animListener;

    private int maxProgress = 100;
    private int progress;
    private boolean fullscreenMode;
    private boolean recording;
    private Bitmap photoButton;
    private int iconSize;
    private int enterColor = Color.WHITE;
    private int shutterColor = Color.WHITE;
    private boolean recordEnabled = true;
    private int radius;
    private int paddingBottom;
    private int sunriseDistance;

    private boolean longPressing;
    private boolean touchDown;
    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (touchDown && recordEnabled) {
                longPressing = true;
                if (actionListener != null) {
                    actionListener.onLongPressStart();
                }
            }
        }
    };

    public CameraAnimationView(Context context) {
        this(context, null);
    }

    public CameraAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = (int) (36 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnCameraActionListener(CameraActionListener listener) {
        actionListener = listener;
    }

    public void setOnAnimListener(OnAnimListener listener) {
        animListener = listener;
    }

    /** Jumps to the end state of a section without animating. */
    public void setAnimSection(AnimSection section) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        animSection = section;
        animFraction = 1f;
        invalidate();
    }

    public AnimSection getAnimSection() {
        return animSection;
    }

    public void startAnim(final AnimSection section) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animSection = section;
        animFraction = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                animFraction = 1f;
                invalidate();
                if (animListener != null) {
                    animListener.onAnimEnd(section);
                }
            }
        });
        animator.start();
    }

    public boolean isAnimRunning() {
        return animator != null && animator.isRunning();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress <= 0 ? 1 : maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public void setFullscreenMode(boolean fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
        invalidate();
    }

    /**
     * The icon drawn on the shutter (not while recording) and its size in pixels (0: the shutter's size).
     */
    public void setButtonRes(@DrawableRes int takePhotoRes, int iconSize) {
        photoButton = takePhotoRes == 0 ? null : BitmapFactory.decodeResource(getResources(), takePhotoRes);
        this.iconSize = iconSize;
    }

    public void setEnterSectionColorRes(@ColorRes int colorRes) {
        enterColor = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setShutterColor(@ColorInt int shutterColor) {
        this.shutterColor = shutterColor;
        invalidate();
    }

    /**
     * When false, a long press is taken as a plain press (no recording).
     */
    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setSunriseDistance(int sunriseDistance) {
        this.sunriseDistance = sunriseDistance;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        if (!recording) {
            progress = 0;
        }
        invalidate();
    }

    /** Offset above the resting position: risen after SUNRISE, resting after SUNSET. */
    private float currentRise() {
        switch (animSection) {
            case SUNRISE:
                return sunriseDistance * animFraction;
            case SUNSET:
                return sunriseDistance * (1f - animFraction);
            case PRESSED:
            case CANCEL_PRESSED:
                return fullscreenMode ? 0 : sunriseDistance;
            default:
                return 0;
        }
    }

    private float currentScale() {
        switch (animSection) {
            case INIT:
                return 0f;
            case ENTER:
                return animFraction;
            case PRESSED:
                return 1f - 0.3f * animFraction;
            case CANCEL_PRESSED:
                return 0.7f + 0.3f * animFraction;
            default:
                return 1f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = currentScale();
        if (scale <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() - paddingBottom - radius - currentRise();
        float r = radius * scale;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(animSection == AnimSection.ENTER ? enterColor : shutterColor);
        canvas.drawCircle(cx, cy, r, paint);
        if (!recording && photoButton != null) {
            float half = (iconSize > 0 ? iconSize / 2f : radius) * scale;
            RectF dst = new RectF(cx - half, cy - half, cx + half, cy + half);
            canvas.drawBitmap(photoButton, null, dst, paint);
        }
        if (recording && progress > 0) {
            float stroke = Math.max(4f, radius / 8f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(enterColor);
            ringRect.set(cx - radius - stroke, cy - radius - stroke, cx + radius + stroke, cy + radius + stroke);
            canvas.drawArc(ringRect, -90f, 360f * progress / maxProgress, false, paint);
        }
    }

    /** Touches count only on the button itself. */
    private boolean isOnButton(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() - paddingBottom - radius - currentRise();
        float dx = x - cx;
        float dy = y - cy;
        return dx * dx + dy * dy <= (float) radius * radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animSection == AnimSection.INIT || !isOnButton(event.getX(), event.getY())) {
                    return false;
                }
                touchDown = true;
                longPressing = false;
                postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                if (touchDown) {
                    removeCallbacks(longPressTask);
                    touchDown = false;
                    if (longPressing) {
                        longPressing = false;
                        if (actionListener != null) {
                            actionListener.onLongPressEnd();
                        }
                    } else if (actionListener != null) {
                        actionListener.onTakePhotoClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                touchDown = false;
                if (longPressing) {
                    longPressing = false;
                    if (actionListener != null) {
                        actionListener.onLongPressEnd();
                    }
                }
                return true;
            default:
                return touchDown;
        }
    }
}
