/*
 * Hosts a camera preview view and a full-size cover view, and routes touch gestures to a callback.
 * The preview child is placed inside displayArea, while every other child, including the cover,
 * fills the whole layout. displayArea and textureRect arrive through onFaceDetected, and
 * commitDisplayArea triggers the preview relayout. The cover is created on first attach and paints
 * surfaceCoverColor everywhere outside its current rectangle. It can animate that rectangle toward
 * a new displayArea and can draw FPS counters. Gesture callbacks from MTGestureDetector are
 * forwarded to CameraLayoutCallback, and each returns false when no callback is set.
 */
package com.renvozo.library.camera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnyThread;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.InterpolatorRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.FaceDetectListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.MTGestureDetector;

public class MTCameraLayout extends ViewGroup implements FaceDetectListener, MTGestureDetector.OnGestureListener {

    /**
     * Static table from keys 0 to 3 to shared aspect-ratio constants, filled by the static block
     * at the end of the class; SparseArray.get returns null for any other key.
     */
    private static final SparseArray<MTCamera.AspectRatio> previewModeMap = new SparseArray<>();

    /**
     * Copy of displayArea taken at the last commitDisplayArea, so isDisplayAreaChanged can tell
     * whether a different display rectangle arrived since then.
     */
    private final Rect lastDisplayArea = new Rect();
    /**
     * Rectangle in this layout's coordinates that holds the preview view and that the cover leaves
     * open; it is written only by onFaceDetected and read by layout, tap hit-testing, the cover
     * and the getters.
     */
    private final Rect displayArea = new Rect();
    private final Rect surfaceRect = new Rect();
    private final Rect viewRect = new Rect();
    private final Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraController nodesServer;
    private boolean previewCoverEnabled = true;
    private PreviewCoverView previewCover;
    private boolean cameraOpened;
    private View previewView;
    /**
     * Copied from previewRect in onFaceDetected and handed out as the same object by
     * getTextureRect.
     */
    private Rect textureRect = new Rect();
    /**
     * Compared against the new configuration orientation in onConfigurationChanged and forwarded
     * to the surface helper; starts as portrait until setActivityOrientation runs.
     */
    private int activityOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean autoCorrectOrientation = false;
    private MTGestureDetector gestureDetector;
    private MTGestureDetector extraGestureDetector;
    private CameraLayoutCallback cameraLayoutCallback;
    /**
     * fpsEnabled gates both storing new FPS values and drawing them on the cover; fpsLogEnabled
     * only adds logging in setFps and setInputFps.
     */
    private boolean fpsEnabled;
    private boolean fpsLogEnabled;
    private long outputFps;
    private long inputFps;
    private SurfaceRectHelper surfaceRectHelper;
    /**
     * These cover settings are read once from XML and handed to the cover constructor on first
     * attach, so later changes to these fields never reach an existing cover.
     */
    private int coverIconRes;
    private int coverIconWidth;
    private int coverIconHeight;
    private int coverAnimDuration;
    private int coverBackgroundColor;
    private int surfaceCoverColor;
    private int coverAnimInterpolatorRes = android.R.anim.linear_interpolator;

    public MTCameraLayout(Context context) {
        this(context, null);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each cover setting has two attribute names, and the second read takes the first as its
     * default, so when both are present the second name wins. The interpolator is the exception:
     * it has only one attribute name. Without attrs every cover field keeps its Java default of 0,
     * so the cover colour is 0 rather than white.
     */
    public MTCameraLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new MTGestureDetector(context, this);
        // A ViewGroup skips onDraw by default, so drawing is turned on only in the layout editor,
        // where onDraw paints displayArea.
        if (isInEditMode()) {
            setWillNotDraw(false);
        }
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MTCameraLayout);
            coverIconRes = ta.getResourceId(R.styleable.MTCameraLayout_coverIcon, 0);
            coverIconRes = ta.getResourceId(R.styleable.MTCameraLayout_previewCoverIcon, coverIconRes);
            coverIconWidth = ta.getDimensionPixelOffset(R.styleable.MTCameraLayout_coverIconWidth, 0);
            coverIconWidth = ta.getDimensionPixelOffset(R.styleable.MTCameraLayout_previewCoverIconWidth, coverIconWidth);
            coverIconHeight = ta.getDimensionPixelOffset(R.styleable.MTCameraLayout_coverIconHeight, 0);
            coverIconHeight = ta.getDimensionPixelOffset(R.styleable.MTCameraLayout_previewCoverIconHeight, coverIconHeight);
            coverAnimDuration = ta.getInt(R.styleable.MTCameraLayout_coverAnimDuration, 0);
            coverAnimDuration = ta.getInt(R.styleable.MTCameraLayout_previewCoverAnimDuration, coverAnimDuration);
            surfaceCoverColor = ta.getColor(R.styleable.MTCameraLayout_coverColor, Color.WHITE);
            surfaceCoverColor = ta.getColor(R.styleable.MTCameraLayout_surfaceCoverColor, surfaceCoverColor);
            coverBackgroundColor = ta.getColor(R.styleable.MTCameraLayout_coverBackgroundColor, Color.TRANSPARENT);
            coverBackgroundColor = ta.getColor(R.styleable.MTCameraLayout_previewCoverColor, coverBackgroundColor);
            coverAnimInterpolatorRes = ta.getResourceId(R.styleable.MTCameraLayout_previewCoverAnimInterpolator, android.R.anim.linear_interpolator);
            ta.recycle();
        }
    }

    /**
     * Both rectangles are anchored at the origin, and the callback receives the live field objects
     * rather than copies.
     */
    private void updateCallbackRects(int surfaceWidth, int surfaceHeight, int viewWidth, int viewHeight) {
        viewRect.set(0, 0, viewWidth, viewHeight);
        surfaceRect.set(0, 0, surfaceWidth, surfaceHeight);
        if (cameraLayoutCallback != null) {
            cameraLayoutCallback.onLayoutRectsChanged(this, surfaceRect, viewRect);
        }
    }

    /**
     * Pushes the current displayArea to the cover as its target. If the cover's animation duration
     * is nonzero this starts a transition from its last rectangle; otherwise the cover jumps
     * straight to it.
     */
    void updatePreviewCover() {
        if (previewCover != null) {
            previewCover.setTargetRect(
                    displayArea.left,
                    displayArea.top,
                    displayArea.right,
                    displayArea.bottom
            );
            previewCover.requestLayout();
        }
    }

    /**
     * Only the rectangles whose flag is true are copied. The cover's setDisplayArea acts only on
     * its first call, so later display changes reach the cover through updatePreviewCover. Nothing
     * here requests a layout; the preview moves after commitDisplayArea or a size change.
     */
    @Override
    public void onFaceDetected(RectF portRatioRectangle, boolean displayRectChange, Rect displayRect, boolean previewRectChange, Rect previewRect) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraLayout", "onValidRectChange,isDisplayRectChange:" + displayRectChange + ",isPreviewSizeRectChange:" + previewRectChange);
        }
        if (previewRectChange) {
            textureRect.set(previewRect);
        }
        if (displayRectChange) {
            displayArea.set(displayRect);
            if (previewCover != null) previewCover.setDisplayArea(displayArea);
        }
    }

    /**
     * Index 0 places the preview beneath every other child, including the cover, in drawing order.
     * onViewAdded also fires for this view.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setPreviewView(View view, ViewGroup.LayoutParams params) {
        previewView = view;
        addView(view, 0, params);
    }

    @Override
    public void bindController(CameraController nodesServer) {
        this.nodesServer = nodesServer;
    }

    /**
     * Rect.equals compares the four edges, so this is true whenever onFaceDetected delivered a
     * different rectangle since the last commitDisplayArea.
     */
    boolean isDisplayAreaChanged() {
        return !lastDisplayArea.equals(displayArea);
    }

    /**
     * The snapshot must be taken here so the next isDisplayAreaChanged compares against it.
     * requestLayout then makes onLayout move the preview into the new displayArea.
     */
    void commitDisplayArea() {
        lastDisplayArea.set(displayArea);
        if (previewView != null) {
            previewView.requestLayout();
        }
    }

    /**
     * Both cover calls do nothing before the first attach, because the cover does not exist yet.
     */
    public void showPreviewCover() {
        if (previewCover != null) {
            previewCover.showCover();
        }
    }

    /**
     * If the cover is animating, the hide is deferred to the animation's end rather than applied
     * now.
     */
    public void hidePreviewCover() {
        if (previewCover != null) {
            previewCover.hideCover();
        }
    }

    /**
     * @return true if fps display or fps logging is enabled
     */
    @AnyThread
    public boolean isFpsDebugging() {
        return fpsEnabled || fpsLogEnabled;
    }

    @NonNull
    public Rect getDisplayArea() {
        // The live field is returned, so a caller that mutates it changes what onLayout, tap
        // testing and the cover use.
        return displayArea;
    }

    public Point getDisplayAreaCenter() {
        return new Point(this.displayArea.centerX(), this.displayArea.centerY());
    }

    public int getDisplayAreaHeight() {
        return this.displayArea.height();
    }

    public int getDisplayAreaWidth() {
        return this.displayArea.width();
    }

    public int getMarginBottomOfDisplayArea() {
        // For example, a 1920-pixel-tall layout with displayArea.bottom at 1640 gives 280.
        return getHeight() - this.displayArea.bottom;
    }

    public int getMarginTopOfDisplayArea() {
        return this.displayArea.top;
    }

    public CameraController getNodesServer() {
        return nodesServer;
    }

    @Nullable
    public View getPreviewView() {
        return previewView;
    }

    /**
     * @return surface cover color
     */
    public int getSurfaceCoverColor() {
        return surfaceCoverColor;
    }

    /**
     * @return preview textureRect
     */
    @Deprecated
    public Rect getTextureRect() {
        return textureRect;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Creating the cover only while it is null keeps repeated attaches from adding a second
        // cover.
        if (!isInEditMode() && previewCover == null) {
            // The cover is created on first attach and added last, so it sits above the preview view.
            previewCover = new PreviewCoverView(getContext(),
                    surfaceCoverColor, coverBackgroundColor, coverIconRes,
                    coverIconWidth, coverIconHeight, coverAnimInterpolatorRes, coverAnimDuration);
            LayoutParams layoutParams = generateDefaultLayoutParams();
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            addView(previewCover, layoutParams);
        }
    }

    @Override
    public void onCancel(PointF e, MotionEvent event) {
        if (cameraLayoutCallback != null) {
            cameraLayoutCallback.onCancel(e, event);
        }
    }

    /**
     * activityOrientation is not updated here, so the callback fires on every configuration change
     * whose orientation differs from the value last set through setActivityOrientation.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (autoCorrectOrientation) {
            if (cameraLayoutCallback != null && activityOrientation != newConfig.orientation) {
                cameraLayoutCallback.onOrientationChanged2(newConfig.orientation);
            }
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MotionEvent e2, MotionEvent event) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onDoubleTap(e, e2, event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onDown(e);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            debugPaint.setStyle(Paint.Style.FILL);
            debugPaint.setColor(0x00AAAAAA);
            debugPaint.setAlpha(0xFF);
            canvas.drawRect(displayArea, debugPaint);
        }
    }

    @Override
    public boolean onFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onFling(e, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onFlingFromBottomToTop(e, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onFlingFromLeftToRight(e, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onFlingFromRightToLeft(e, e2, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onFlingFromTopToBottom(e, e2, velocityX, velocityY);
    }

    /**
     * The preview keeps its previous bounds until displayArea is non-empty. Every other child, the
     * cover included, is stretched to the full layout so the cover can paint around displayArea.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (previewView != null && !isInEditMode()) {
            if (!displayArea.isEmpty()) {
                previewView.layout(displayArea.left, displayArea.top,
                                   displayArea.right, displayArea.bottom);
            }
        }
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child != previewView) {
                child.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onLongPress(e);
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onLongPressUp(e);
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onMajorFingerDown(e);
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onMajorFingerUp(e);
    }

    @Override
    public boolean onMajorScroll(MotionEvent firstDown, MotionEvent changed, float terminalX, float terminalY) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onMajorScroll(firstDown, changed, terminalX, terminalY);
    }

    /**
     * Every child, the preview included, is measured at exactly the full layout size regardless of
     * the spec mode; onLayout alone shrinks the preview to displayArea.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onMinorFingerDown(e);
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onMinorFingerUp(e);
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onPinch(detector);
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onPinchBegin(detector);
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
        if (cameraLayoutCallback != null) {
            cameraLayoutCallback.onPinchEnd(detector);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (cameraLayoutCallback != null) {
            cameraLayoutCallback.onShowPress(e);
        }
    }

    /**
     * Touch coordinates are truncated to ints before Rect.contains, which includes the left and
     * top edges, excludes the right and bottom edges, and returns false for an empty displayArea.
     */
    @Override
    public void onSingleTap(MotionEvent e, MotionEvent e2) {
        if (cameraLayoutCallback != null) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            cameraLayoutCallback.onSingleTap(e, e2, displayArea.contains(x, y));
        }
    }

    /**
     * The callback gets the same width and height for both the surface and the view rectangle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        surfaceRect.set(0, 0, w, h);
        updateCallbackRects(w, h, w, h);
        // FULL_SCREEN is a shared constant and is rewritten with its sides sorted into portrait
        // form. Both 1080x1920 and 1920x1080 set width 1080 and height 1920, which affects every
        // user of that constant.
        int viewWidth = Math.min(w, h);
        int viewHeight = Math.max(w, h);
        MTCamera.AspectRatios.FULL_SCREEN.setWidth(viewWidth);
        MTCamera.AspectRatios.FULL_SCREEN.setHeight(viewHeight);
        // The cover update runs only once a surface helper is installed. Its setDisplayArea seeds
        // the cover's rectangles on the first call, and updatePreviewCover then retargets the
        // cover to the current displayArea.
        if (surfaceRectHelper != null) {
            surfaceRectHelper.setSurfaceSize(w, h);
            if (previewCover != null) previewCover.setDisplayArea(displayArea);
            updatePreviewCover();
        }
        // The preview is relaid out after a resize only while the camera is marked open.
        if (cameraOpened && previewView != null) {
            previewView.requestLayout();
        }
    }

    @Override
    public boolean onTap(MotionEvent firstDown, MotionEvent secondDown) {
        return cameraLayoutCallback != null && cameraLayoutCallback.onTap(firstDown, secondDown);
    }

    /**
     * The |= operator does not short-circuit, so both detectors and the callback see every event
     * even after one of them has consumed it; the result is true if any of them returned true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = gestureDetector.onTouchEvent(ev);
        consumed |= (null != extraGestureDetector && extraGestureDetector.onTouchEvent(ev));
        consumed |= cameraLayoutCallback != null && cameraLayoutCallback.onTouch(ev);
        return consumed;
    }

    /**
     * Any SurfaceView or TextureView child becomes the preview view, and the most recently added
     * one wins.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof SurfaceView) {
            previewView = child;
        } else if (child instanceof TextureView) {
            previewView = child;
        }
    }

    /**
     * The helper gets the new orientation immediately when one is installed; a helper installed
     * later gets it in setMTCameraSurfaceRectHelper.
     */
    void setActivityOrientation(int activityOrientation) {
        this.activityOrientation = activityOrientation;
        if (surfaceRectHelper != null) {
            surfaceRectHelper.setOrientation(this.activityOrientation);
        }
    }

    /**
     * Has no effect before the cover exists. The cover's own onSizeChanged resets the duration to
     * 0, so a resize turns animation back off.
     */
    void setAnimEnabled(boolean enabled) {
        if (previewCover != null) previewCover.setAnimEnabled2(enabled);
    }

    void setCameraLayoutCallback(CameraLayoutCallback cameraLayoutCallback) {
        this.cameraLayoutCallback = cameraLayoutCallback;
    }

    void setCameraOpened(boolean cameraOpened) {
        this.cameraOpened = cameraOpened;
    }

    public void setEnableAutoCorrectPreviewOrientation(boolean enable) {
        autoCorrectOrientation = enable;
    }

    void setExtraGestureDetector(MTGestureDetector detector) {
        this.extraGestureDetector = detector;
    }

    /**
     * @param fps output fps
     */
    @AnyThread
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setFps(long fps) {
        // Logging happens whenever either FPS flag is on, but the value is stored and the cover
        // redrawn only when display is enabled and the value changed. postInvalidate is used
        // because the method may run off the UI thread.
        if (fpsLogEnabled || fpsEnabled) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("MTCameraLayout",
                        "outFps updateFps:" + fps + " currTime:" + System.currentTimeMillis());
            }
        }
        if (fpsEnabled && this.outputFps != fps) {
            this.outputFps = fps;
            if (previewCover != null) {
                previewCover.postInvalidate();
            }
        }
    }

    void setFpsEnabled(boolean fpsEnabled) {
        this.fpsEnabled = fpsEnabled;
    }

    void setFpsLogEnabled(boolean fpsDebugging) {
        this.fpsLogEnabled = fpsDebugging;
    }

    /**
     * @param fps input fps
     */
    @AnyThread
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setInputFps(long fps) {
        if (fpsLogEnabled || fpsEnabled) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("MTCameraLayout",
                        "input updateFps:" + fps + " currTime:" + System.currentTimeMillis());
            }
        }
        if (fpsEnabled && this.inputFps != fps) {
            this.inputFps = fps;
            if (previewCover != null) {
                previewCover.postInvalidate();
            }
        }
    }

    /**
     * The current orientation is pushed at once so a helper installed after setActivityOrientation
     * starts in sync.
     */
    void setMTCameraSurfaceRectHelper(@NonNull SurfaceRectHelper surfaceRectHelper) {
        this.surfaceRectHelper = surfaceRectHelper;
        this.surfaceRectHelper.setOrientation(activityOrientation);
    }

    /**
     * Only changes the flag. A cover that already exists reads it in showCover, but its
     * constructor-time background and icon visibility stay as they were.
     */
    public void setPreviewCoverEnabled(boolean enabled) {
        previewCoverEnabled = enabled;
    }

    /**
     * Receiver for the layout's size changes, orientation changes and forwarded gestures. Each
     * boolean a method returns becomes the layout's own gesture or touch result.
     */
    interface CameraLayoutCallback {

        void onCancel(PointF e, MotionEvent event);

        /**
         * inDisplayArea tells whether the first event's truncated position lies inside
         * displayArea.
         */
        void onSingleTap(MotionEvent e, MotionEvent singleTapUp, boolean inDisplayArea);

        void onLayoutRectsChanged(MTCameraLayout cameraLayout, Rect surfaceRect, Rect viewRect);

        boolean onTouch(MotionEvent ev);

        boolean onTap(MotionEvent firstDown, MotionEvent secondDown);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onDoubleTap(MotionEvent e, MotionEvent e2, MotionEvent event);

        boolean onPinchBegin(MTGestureDetector detector);

        void onOrientationChanged2(int orientation);

        boolean onDown(MotionEvent e);

        boolean onMajorScroll(MotionEvent firstDown, MotionEvent changed, float terminalX, float terminalY);

        boolean onPinch(MTGestureDetector detector);

        void onShowPress(MotionEvent e);

        void onPinchEnd(MTGestureDetector detector);

        boolean onFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onMajorFingerUp(MotionEvent e);

        boolean onFlingFromLeftToRight(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onMinorFingerDown(MotionEvent e);

        boolean onFlingFromRightToLeft(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onMinorFingerUp(MotionEvent e);

        boolean onFlingFromTopToBottom(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onLongPress(MotionEvent e);

        boolean onFlingFromBottomToTop(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onLongPressUp(MotionEvent e);

        @Keep
        boolean onMajorFingerDown(MotionEvent e);
    }

    /**
     * Preview cover view
     */
    private class PreviewCoverView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        /**
         * Drives the cover's transition: the fraction from 0 to 1 interpolates animRect from
         * startRect to targetRect. A duration of 0 means setTargetRect jumps instead of starting
         * it.
         */
        private final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        private int color;
        private Rect targetRect = new Rect();
        private Rect startRect = new Rect();
        /**
         * The rectangle actually left open when drawing; the four edge bars fill everything around
         * it.
         */
        private Rect animRect = new Rect();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set by the first setDisplayArea, after which that method ignores further calls.
         */
        private boolean rectInitialized;
        private int animDuration;
        private Drawable icon;
        private boolean coverVisible;
        /**
         * Set when a hide is requested during an animation, or when an animation starts while the
         * cover is hidden. The listener methods never clear it; only showCover does.
         */
        private boolean hideOnAnimEnd;
        private int backgroundColor;
        private int iconWidth;
        private int iconHeight;

        /**
         * The icon and background start visible only if the cover was enabled when the cover was
         * constructed.
         */
        public PreviewCoverView(Context context, @ColorInt int color,
                                @ColorInt int backgroundColor, @DrawableRes int iconRes,
                                @Px int iconWidth, @Px int iconHeight, @InterpolatorRes int interpolatorRes, int animDuration) {
            super(context, null);
            // onDraw is off until setTargetRect first runs.
            setWillNotDraw(true);
            this.color = color;
            this.animDuration = animDuration;
            this.backgroundColor = backgroundColor;
            setBackgroundColor(previewCoverEnabled ? backgroundColor : Color.TRANSPARENT);
            Interpolator interpolator = AnimationUtils.loadInterpolator(context, interpolatorRes);
            if (null != interpolator) {
                fadeAnimator.setInterpolator(interpolator);
            }
            // Animation starts off until setAnimEnabled2 enables it.
            fadeAnimator.setDuration(0L);
            fadeAnimator.addListener(this);
            fadeAnimator.addUpdateListener(this);
            this.iconWidth = iconWidth;
            this.iconHeight = iconHeight;
            // A missing icon resource is caught and leaves icon null, and every icon use checks
            // for null.
            try {
                icon = getResources().getDrawable(iconRes);
                if (null != icon) {
                    icon.setVisible(previewCoverEnabled, false);
                }
            } catch (Resources.NotFoundException ignored) {
            }
        }

        /**
         * Shows the cover only while it is enabled, but coverVisible is set either way, which
         * later stops onAnimationStart from flagging a hide.
         */
        private void showCover() {
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTCameraLayout", "Show preview cover.");
            }
            hideOnAnimEnd = false;
            coverVisible = true;
            if (previewCoverEnabled) {
                setBackgroundColor(backgroundColor);
                if (null != icon) {
                    icon.setVisible(true, false);
                }
                invalidate();
            }
        }

        /**
         * Turning drawing on here ensures the edge bars and icon render once a target exists.
         */
        private void setTargetRect(int l, int t, int r, int b) {
            setWillNotDraw(false);
            targetRect.set(l, t, r, b);
            // With animation off, start and current rectangles jump to the target and the icon is
            // centred at once. For example, target (0,200,1080,1640) has centre (540,920), and a
            // 120x120 icon gets bounds (480,860,600,980).
            if (fadeAnimator.getDuration() == 0L) {
                animRect.set(targetRect);
                startRect.set(targetRect);
                if (null != icon) {
                    int cx = animRect.centerX();
                    int cy = animRect.centerY();
                    // A configured size of 0 falls back to the drawable's intrinsic size. w/2 is
                    // integer division, so an odd width such as 101 yields bounds 100 pixels wide.
                    int w = (iconWidth != 0) ? iconWidth : icon.getIntrinsicWidth();
                    int h = (iconHeight != 0) ? iconHeight : icon.getIntrinsicHeight();
                    icon.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                }
            } else {
                // start() runs from the current startRect, which onAnimationEnd last set to the
                // previous target.
                fadeAnimator.start();
            }
        }

        private void setAnimEnabled2(boolean enabled) {
            // The stored duration comes from XML; disabling sets 0 so setTargetRect jumps instead
            // of animating.
            fadeAnimator.setDuration(enabled ? animDuration : 0L);
        }

        private void hideCover() {
            // Hiding mid-animation would be undone by the animation's own updates, so the hide is
            // deferred to onAnimationEnd through the flag.
            if (!fadeAnimator.isRunning()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("MTCameraLayout", "Hide preview cover.");
                }
                setBackgroundColor(Color.TRANSPARENT);
                if (null != icon) {
                    icon.setVisible(false, false);
                }
                coverVisible = false;
                invalidate();
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("MTCameraLayout", "Hide preview cover on anim end.");
                }
                hideOnAnimEnd = true;
            }
        }

        /**
         * Only the first call seeds all three rectangles. postInvalidate allows it to be called
         * from any thread.
         */
        public void setDisplayArea(Rect displayRect) {
            if (!rectInitialized) {
                startRect.set(displayRect);
                animRect.set(displayRect);
                targetRect.set(displayRect);
                postInvalidate();
                rectInitialized = true;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        /**
         * Snaps both rectangles to the target so the next animation starts from here, then clears
         * background and icon if a hide was pending.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            startRect.set(targetRect);
            animRect.set(targetRect);
            if (null != icon && hideOnAnimEnd) {
                icon.setVisible(false, false);
            }
            if (hideOnAnimEnd) {
                setBackgroundColor(Color.TRANSPARENT);
            }
            invalidate();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * The cover is forced visible for the transition. If it was hidden beforehand, it is
         * marked to hide again when the transition ends.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            if (null != icon) {
                icon.setVisible(true, false);
            }
            setBackgroundColor(backgroundColor);
            invalidate();
            if (!coverVisible) {
                hideOnAnimEnd = true;
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each edge is a linear blend of start and target. For example, left 0 to 100 at value
            // 0.5 gives 50.
            float value = (float) animation.getAnimatedValue();
            int l =
                     (int) (startRect.left + (float) (targetRect.left - startRect.left) * value);
            int r =
                     (int) (startRect.right + (float) (targetRect.right - startRect.right) * value);
            int t =
                     (int) (startRect.top + (float) (targetRect.top - startRect.top) * value);
            int b =
                     (int) (startRect.bottom + (float) (targetRect.bottom - startRect.bottom) * value);
            animRect.left = l;
            animRect.right = r;
            animRect.top = t;
            animRect.bottom = b;
            if (null != icon) {
                // Drawable levels run from 0 to 10000, so the icon level follows the animation
                // fraction.
                icon.setLevel((int) (1e4f * value));
                int cx = animRect.centerX();
                int cy = animRect.centerY();
                int w = (iconWidth != 0) ? iconWidth : icon.getIntrinsicWidth();
                int h = (iconHeight != 0) ? iconHeight : icon.getIntrinsicHeight();
                icon.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
            }
            invalidate();
        }

        /**
         * The icon is drawn before the edge bars, so any part of the icon outside animRect is
         * covered by them. The four bars overlap at the corners and together paint everything
         * outside animRect in the cover colour.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(color);
            int width = getWidth();
            int height = getHeight();
            if (null != icon && icon.isVisible()) {
                icon.draw(canvas);
            }
            // top
            canvas.drawRect(0, 0, (float) width, animRect.top, paint);
            // bottom
            canvas.drawRect(0, animRect.bottom, (float) width, height, paint);
            // left
            canvas.drawRect(0, 0, animRect.left, height, paint);
            // right
            canvas.drawRect(animRect.right, 0, width, height, paint);
            if (fpsEnabled) {
                paint.setColor(Color.RED);
                paint.setTextSize(35);
                canvas.drawText("Input FPS: " + inputFps, (float) animRect.left, (float) animRect.top + 35, paint);
                canvas.drawText("Output FPS: " + outputFps, (float) animRect.left, (float) animRect.top + 70, paint);
            }
        }

        /**
         * A resize turns animation off, and full-size start and current rectangles are seeded only
         * when they are still empty.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fadeAnimator.setDuration(0L);
            if (startRect.isEmpty()) {
                startRect.set(0, 0, w, h);
            }
            if (animRect.isEmpty()) {
                animRect.set(0, 0, w, h);
            }
        }
    }

    static {
        // Keys 0 to 3 select full screen, 4:3, 16:9 and 1:1.
        previewModeMap.put(0, MTCamera.AspectRatios.FULL_SCREEN);
        previewModeMap.put(1, MTCamera.AspectRatios.RATIO_4_3);
        previewModeMap.put(2, MTCamera.AspectRatios.RATIO_16_9);
        previewModeMap.put(3, MTCamera.AspectRatios.RATIO_1_1);
    }
}
