/*
 * Decides when the camera focuses and meters, and on which area: once after attach for preview,
 * and on an inverted two-finger scroll for touch. Lifecycle callbacks supply its inputs: the
 * camera and its info (onFeatureApplied), orientation (onZoomFeature), face-derived focus and
 * metering areas (onFaceDetected) and the indicator view (onLayoutCreated). autoFocus and
 * autoMetering share one gate: camera info present, manager enabled, camera previewing, and either
 * no lock or a priority at least the last accepted one. A touch request that is accepted sets a
 * lock, and a delayed main-looper message clears it. Camera lifecycle callbacks drive the
 * FocusView indicator using focusRect.
 */
package com.renvozo.library.camera.component.focus;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.library.camera.listener.CameraLifecycleListener;
import com.renvozo.library.camera.listener.FaceDetectListener;
import com.renvozo.library.camera.listener.TouchGestureListener;
import com.renvozo.library.camera.listener.ZoomListener;
import com.renvozo.library.camera.util.CameraLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相机对焦管理器，可处理预览刚开始、人脸检测、触摸屏幕等时机的自动对焦。
 */

public class FocusManager implements Handler.Callback, CameraLifecycleListener, CameraControlListener, ZoomListener, FaceDetectListener, TouchGestureListener, CameraLayoutListener {

    private static final String TAG = "MTCameraFocusManager";

    /**
     * What of the delayed message whose only effect, in handleMessage, is unlockFocus.
     */
    private static final int HANDLER_FOCUS_RESET = 23424;

    // 回调相机对象，用于获取相机内部状态
    private MTCamera camera;
    /**
     * Set by onFeatureApplied; while it is null, both autoFocus and autoMetering return false
     * without touching the camera.
     */
    private MTCamera.CameraInfo parameters;

    // 回调 SDK 对外暴露的接口，用于回调外部的对焦接口
    private CameraController cameraListener;


    /**
     * Changed only through setEnabled; false makes every focus and metering request return false.
     */
    private boolean enabled = true;

    /**
     * Found in onLayoutCreated and possibly null, so every indicator callback checks it first.
     */
    private FocusView focusView;

    /**
     * While set, a request runs only if its priority is at least the last accepted one. The
     * delayed reset message or the next accepted autoFocus clears it.
     */
    private final AtomicBoolean focusLocked = new AtomicBoolean(false);
    /**
     * Replaced only when a face detection reports a metering face; passed to every camera focus
     * and metering call.
     */
    private final Rect meteringArea = new Rect();

    /**
     * Replaced only when a face detection reports a focus face; onAttached focuses at its center,
     * and computeFocusPoint normalises against it.
     */
    private final Rect focusArea = new Rect();
    /**
     * Indicator rectangle in view coordinates, centred on the last shown focus point and sized
     * viewWidth by viewHeight.
     */
    private final Rect focusRect = new Rect();
    /**
     * Size of the requested area, set from the Builder; package-visible so FocusMeteringTask can
     * read it.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Priority of the last accepted request; values used are 1 for preview, 3 for the metering
     * task and 4 for touch.
     */
    private int priority = 0;
    /**
     * Set when onCameraOpened shows the start indicator, so onCameraStopped still cancels it after
     * showFocusView has become false.
     */
    private boolean autoFocusStarted;
    private boolean focusRequested;
    private boolean focusSuccess;
    /**
     * Stops repeated zero-size metering requests from reaching the camera; the next sized request
     * clears it.
     */
    private boolean meteringRequested;
    private int orientation;
    /**
     * Copy of the showFocusView argument of the last accepted autoFocus; it gates the indicator
     * callbacks.
     */
    private boolean showFocusView;
    private long focusTimeMillis;

    // 预览对焦配置项
    @NonNull
    private String previewFocusMode = "NONE";
    private boolean showFocusOnPreview = true;
    /**
     * onAttached schedules the preview focus only when this is true and previewFocusMode is not
     * "NONE".
     */
    private boolean focusOnPreviewReady = true;

    // 测光配置项
    @NonNull
    String meteringMode = "NONE";
    private boolean meteringFlag = false;
    /**
     * Area last metered by FocusMeteringTask, with float edges truncated to int.
     */
    final Rect pendingMeteringRect = new Rect();
    /**
     * Long.MIN_VALUE until a FocusMeteringTask runs; afterwards holds that task's time.
     */
    long meteringTime = Long.MIN_VALUE;

    // 触摸对焦配置项
    @NonNull
    private String touchFocusMode = "FOCUS_AND_METERING";
    private boolean showFocusOnTouch = true;
    /**
     * onDoubleFingerScroll ignores gestures while this is false.
     */
    private boolean touchFocusEnabled = true;
    private boolean aeLock = false;
    private boolean focusSupported = true;

    /**
     * Lock length in milliseconds after an accepted touch focus; the Builder value replaces the
     * 3000 default.
     */
    private long focusLockDelay = 3000L;
    private long autoResetDelay = 5000L;

    private final PointF focusPoint = new PointF(0, 0);
    /**
     * Built on the main looper with this as its callback, so the preview runnable and the reset
     * message both run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    @IdRes
    private int focusViewId;

    /**
     * focusViewId stays 0 unless the Builder set it.
     */
    private FocusManager(Builder builder) {
        focusViewId = builder.focusViewId;
        viewWidth = builder.viewWidth;
        viewHeight = builder.viewHeight;

        previewFocusMode = builder.previewMode;
        showFocusOnPreview = builder.previewFlag;

        meteringMode = builder.meteringMode;
        meteringFlag = builder.meteringFlag;

        touchFocusMode = builder.touchMode;
        showFocusOnTouch = builder.touchFlag;

        focusLockDelay = builder.focusLockDelay;
        autoResetDelay = builder.focusResetDelay;
    }

    /**
     * Centres a viewWidth by viewHeight box on the point with no clamping; with a 200 by 300 size,
     * a tap at (500, 800) gives (400, 650, 600, 950).
     */
    private void updateFocusRect(int viewX, int viewY) {
        int halfWidth = viewWidth / 2;
        int halfHeight = viewHeight / 2;

        focusRect.left = viewX - halfWidth;
        focusRect.top = viewY - halfHeight;
        focusRect.right = viewX + halfWidth;
        focusRect.bottom = viewY + halfHeight;
    }

    /**
     * Removing the pending reset first means only the latest lock's timer counts: with 3000 ms,
     * touches at 0 s and 1 s unlock at 4 s.
     */
    private synchronized void lockFocus(long time) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Lock focus: " + time);
        }
        focusLocked.set(true);

        handler.removeMessages(HANDLER_FOCUS_RESET);
        handler.sendEmptyMessageDelayed(HANDLER_FOCUS_RESET, time);
    }

    /**
     * Makes the point relative to focusArea in the 0..1 range, then rotates it by the orientation
     * about (0.5, 0.5). With focusArea (0, 0, 1000, 2000), the view point (250, 500) becomes
     * (0.25, 0.25), and a 90 degree rotation turns that into (0.75, 0.25).
     */
    private void computeFocusPoint(int viewX, int viewY) {
        float[] point = new float[]{viewX - focusArea.left, viewY - focusArea.top};
        point[0] /= focusArea.width();
        point[1] /= focusArea.height();
        int degrees = orientation;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, 0.5f, 0.5f);
        matrix.mapPoints(point);
        focusPoint.set(point[0], point[1]);
    }

    /**
     * Logs only when the state actually changes; it is synchronized like lockFocus, so the reset
     * message and a new request do not interleave.
     */
    private synchronized void unlockFocus() {
        if (focusLocked.get()) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Unlock focus.");
            }
            focusLocked.set(false);
        }
    }

    /**
     * Returns 300 ms for two specific board and manufacturer pairs and 0 for every other device;
     * onAttached uses it to delay the preview focus.
     */
    private int getDeviceFocusDelay() {
        return ("msm8994".equalsIgnoreCase(Build.BOARD) && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
                || ("msm8916".equalsIgnoreCase(Build.BOARD) && "motorola".equalsIgnoreCase(Build.MANUFACTURER)) ?
                300 : 0;
    }

    @Override
    public void onAttached() {
        // The preview request uses priority 1, the lowest used, so a still-held touch lock blocks
        // it; its result is only logged, and it never sets a lock.
        if (!"NONE".equals(previewFocusMode) && focusOnPreviewReady) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int viewX = focusArea.centerX();
                    int viewY = focusArea.centerY();
                    // "FOCUS_ONLY" sets only the focus area, "METERING_ONLY" sets only metering,
                    // and "FOCUS_AND_METERING" sets both.
                    boolean doFocus = "FOCUS_ONLY".equals(previewFocusMode) || "FOCUS_AND_METERING".equals(previewFocusMode);
                    boolean doMetering = "METERING_ONLY".equals(previewFocusMode) || "FOCUS_AND_METERING".equals(previewFocusMode);
                    if (autoFocus(1, viewX, viewY, viewWidth, viewHeight, doFocus, doMetering, showFocusOnPreview)) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "Try to focus on preview ready.");
                        }
                    }
                }
            }, getDeviceFocusDelay());
        }

    }

    @Override
    public void onCameraOpened(@NonNull MTCamera camera) {
        // The start indicator appears only if the last accepted autoFocus asked for an indicator.
        if (focusView != null && showFocusView) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Callback FocusView.onAutoFocusStart()");
            }
            autoFocusStarted = true;
            focusView.onFocusStart(focusRect);
        }
    }

    @Override
    public void onCameraCreated(CameraContainer container) {

    }

    @Override
    public void onCameraCreatedWithState(CameraContainer container, Bundle state) {

    }

    @Override
    public void onLayoutCreated(@NonNull CameraContainer container, @NonNull MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        // The found view must implement FocusView for the cast to succeed; a null result leaves
        // focusView null.
        focusView = (FocusView) container.findView(focusViewId);
    }

    @Override
    public void bindController(CameraController controller) {
        this.cameraListener = controller;
    }

    @Override
    public void onFeatureChanged(MTCamera.CameraInfo parameters) {
    }

    @Override
    public void onFeatureApplied(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo parameters) {
        this.camera = camera;
        this.parameters = parameters;
        focusSupported = camera.isFocusSupported();
    }

    @Override
    public void onTouchEnd() {
    }

    @Override
    public boolean isTouching() {
        return false;
    }

    @Override
    public void onZoomScale(float scale) {

    }

    @Override
    public void onZoomLevel(int zoomLevel) {

    }

    @Override
    public void onZoomChanged() {

    }

    @Override
    public void onZoomFeature(MTCamera.CameraInfo parameters, int orientation) {
        // Stored for computeFocusPoint, which rotates the normalised focus point by this many
        // degrees.
        this.orientation = orientation;
    }

    @Override
    public void onTapFocus(PointF position, MotionEvent event) {

    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onShowPress(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onFaceDetected(RectF faceRect, boolean isFocusFace, Rect focusArea, boolean isMeteringFace, Rect meteringArea) {
        // Only the flagged areas are replaced; an unflagged area keeps its previous value.
        if (isFocusFace) {
            this.focusArea.set(focusArea);
        }
        if (isMeteringFace) {
            this.meteringArea.set(meteringArea);
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScrollStart(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDoubleTapScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {

    }

    @Override
    public boolean onPinch(MotionEvent from, MotionEvent to, MotionEvent pinchOffset) {
        return false;
    }

    @Override
    public boolean onScaleBegin(MotionEvent from, MotionEvent to, float scale, float focusChange) {
        return false;
    }

    @Override
    public boolean onScaleChanged(MotionEvent from, MotionEvent to, float rawScale, float scaleChange) {
        return false;
    }

    @Override
    public void onDoubleFingerScroll(MotionEvent from, MotionEvent to, boolean inverted) {
        // Acts only on an inverted gesture and focuses at the position of its starting event.
        if (!"NONE".equals(touchFocusMode) && touchFocusEnabled && inverted) {
            int viewX = (int) from.getX();
            int viewY = (int) from.getY();
            boolean doFocus = "FOCUS_ONLY".equals(touchFocusMode) || "FOCUS_AND_METERING".equals(touchFocusMode);
            boolean doMetering = "METERING_ONLY".equals(touchFocusMode) || "FOCUS_AND_METERING".equals(touchFocusMode);
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Try to focus on touch.");
            }
            // Priority 4 is the highest used, and the lock that follows makes preview (1) and
            // metering-task (3) requests fail until the reset message arrives.
            if (autoFocus(4, viewX, viewY, viewWidth, viewHeight, doFocus, doMetering, showFocusOnTouch)) {
                lockFocus(focusLockDelay);
            }
        }
    }

    @Override
    public boolean onRotate(MotionEvent from, MotionEvent to, float rawDegree, float degreeChange) {
        return false;
    }

    @Override
    public boolean onTouchCancel(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onHover(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMultiTouchMove(MotionEvent initialEvent, MotionEvent centerEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onCameraStarted(@NonNull MTCamera camera) {
        // Clears focusSuccess and, if an indicator is shown, puts it into its failed state.
        focusSuccess = false;
        if (focusView != null && showFocusView) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Callback FocusView.onAutoFocusFailed()");
            }
            focusView.onFocusFailed(focusRect);
        }
    }

    @Override
    public void onCameraStopped(@NonNull MTCamera camera) {
        // Clearing autoFocusStarted means a later stop cancels again only while showFocusView is
        // still true.
        if (focusView != null && (showFocusView || autoFocusStarted)) {
            autoFocusStarted = false;
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Callback FocusView.onAutoFocusCanceled()");
            }
            focusView.onFocusCanceled();
        }
    }

    @Override
    public void onCameraClosed(@NonNull MTCamera camera) {
        // Sets focusSuccess and, if an indicator is shown, puts it into its success state.
        focusSuccess = true;
        if (focusView != null && showFocusView) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Callback FocusView.onAutoFocusSuccess()");
            }
            focusView.onFocusSuccess(focusRect);
        }
    }

    @Override
    public void onCameraResumed(CameraContainer container) {

    }

    @Override
    public void onCameraPaused(CameraContainer container) {

    }

    @Override
    public void onCameraReleased(CameraContainer container) {

    }

    @Override
    public void onCameraDestroyed(CameraContainer container) {

    }

    @Override
    public void onCameraSaveState(CameraContainer container, Bundle outState) {

    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {
        
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onRecordStart2() {

    }

    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onCaptureEnd() {

    }

    @Override
    public void onPictureSaved(String filePath) {

    }

    @Override
    public void onPictureFailed(String filePath) {

    }

    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio ratio) {

    }

    @Override
    public void onSizesChanged(@NonNull MTCamera.AspectRatio oldRatio, @NonNull MTCamera.AspectRatio newRatio) {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 自动测光，会测光指定位置。
     *
     * @param priority 优先级，只有更高优先级的自动对焦才会执行成功。
     * @param viewX    View x 坐标。
     * @param viewY    View y 坐标。
     * @param width    测光区域宽。
     * @param height   测光区域高。
     * @return 是否执行成功。
     */
    protected synchronized boolean autoMetering(int priority, int viewX, int viewY, int width, int height) {
        boolean result = false;
        // Reads the fields into locals once, so all the checks and the camera call below use the
        // same camera and info.
        MTCamera.CameraInfo parameters = this.parameters;
        MTCamera camera = this.camera;
        if (parameters != null && enabled) {
            if (camera.isPreviewing()) {
                // Example: after a touch request (4) has locked, a metering request (3) fails
                // because 3 < 4 and the lock is held; once the reset unlocks it, the same request
                // passes.
                if (priority >= this.priority || !focusLocked.get()) {
                    // When width and height are both zero, the camera gets true as its last flag,
                    // and this.priority is left unchanged.
                    if (width == 0 && height == 0) {
                        if (meteringRequested) {
                            // A repeated zero-size request reports success without calling the
                            // camera again.
                            return true;
                        }
                        meteringRequested = true;
                        camera.setFocusArea(viewX, viewY, meteringArea, width, height, true);
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "autoMetering null");
                        }
                    } else {
                        meteringRequested = false;
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(TAG, "autoMetering ");
                        }
                        // Only sized requests record their priority, and no metering request locks
                        // or unlocks.
                        this.priority = priority;
                        camera.setFocusArea(viewX, viewY, meteringArea, width, height, false);
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 自动对焦，可同时测光指定位置。
     *
     * @param priority      优先级，只有更高优先级的自动对焦才会执行成功。
     * @param viewX         View x 坐标。
     * @param viewY         View y 坐标。
     * @param width         测光和对焦区域宽。
     * @param height        测光和对焦区域高。
     * @param setFocusArea  是否设置对焦区域。
     * @param setMeteringArea 是否设置测光区域。
     * @param showFocusView 是否显示对焦框。
     * @return 是否执行成功。
     */
    protected synchronized boolean autoFocus(int priority, int viewX, int viewY, int width, int height, boolean setFocusArea, boolean setMeteringArea, boolean showFocusView) {
        boolean result = false;
        MTCamera.CameraInfo parameters = this.parameters;
        MTCamera camera = this.camera;
        if (parameters != null && enabled) {
            if (camera.isPreviewing()) {
                // Same gate as autoMetering, so a lower priority can pass only once the lock is
                // gone.
                if (priority >= this.priority || !focusLocked.get()) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(TAG, "autoFocus() called with: priority = [" + priority + "], viewX = [" + viewX + "], viewY = [" + viewY + "], width = [" + width + "], height = [" + height + "], setFocusArea = [" + setFocusArea + "], setMeteringArea = [" + setMeteringArea + "], showFocusView = [" + showFocusView + "]");
                    }
                    // Starts each accepted request unlocked; the caller decides whether to lock
                    // again, as the touch path does.
                    unlockFocus();
                    this.priority = priority;
                    if (showFocusView) {
                        // Without an indicator, focusRect keeps its previous position.
                        updateFocusRect(viewX, viewY);
                    }
                    this.showFocusView = showFocusView;
                    computeFocusPoint(viewX, viewY);
                    camera.setFocusAreaWithMode(viewX, viewY, meteringArea, width, height, setFocusArea, setMeteringArea);
                    focusTimeMillis = System.currentTimeMillis();
                    focusRequested = true;
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public synchronized boolean handleMessage(Message message) {
        switch (message.what) {
            case HANDLER_FOCUS_RESET:
                unlockFocus();
                break;
            default:
                // nothing to do
                break;
        }
        // Returning false lets the Handler's own handleMessage also run.
        return false;
    }

    /**
     * 对焦管理器链式调用的构造类
     */
    public static class Builder {

        /**
         * Defaults match those of the FocusManager fields.
         */
        @NonNull
        private String previewMode = "NONE";
        private boolean previewFlag = true;

        @NonNull
        private String meteringMode = "NONE";
        private boolean meteringFlag = false;

        @NonNull
        private String touchMode = "FOCUS_AND_METERING";
        private boolean touchFlag = true;
        private long focusLockDelay = 3000L;
        private long focusResetDelay = 5000L;
        private int viewWidth;
        private int viewHeight;

        @IdRes
        private int focusViewId;

        /**
         * View width and height are required and become the size of every requested area.
         */
        public Builder(int viewWidth, int viewHeight) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }

        /**
         * flag becomes showFocusOnPreview, which decides whether the preview focus shows the
         * indicator.
         */
        public Builder setPreviewMode(String previewMode, boolean flag) {
            this.previewMode = previewMode;
            this.previewFlag = flag;
            return this;
        }

        /**
         * flag becomes showFocusOnTouch, which decides whether touch focus shows the indicator.
         */
        public Builder setTouchMode(@NonNull String touchMode, boolean flag) {
            this.touchMode = touchMode;
            this.touchFlag = flag;
            return this;
        }

        public Builder setFocusViewId(@IdRes int focusViewId) {
            this.focusViewId = focusViewId;
            return this;
        }

        public FocusManager build() {
            return new FocusManager(this);
        }
    }

    /**
     * FocusView 为相机内部提供用于在对焦过程中用于显示提示 View 展现。
     */
    public interface FocusView {

        /**
         * 显示焦点状态，对焦过程开始时候的提示效果
         *
         * @param rect 对焦区域
         */
        void onFocusStart(@NonNull Rect rect);

        /**
         * 显示对焦后的焦点状态，对焦成功
         *
         * @param rect 对焦区域
         */
        void onFocusSuccess(@NonNull Rect rect);

        /**
         * 显示对焦后的焦点状态，对焦失败
         *
         * @param rect 对焦区域
         */
        void onFocusFailed(@NonNull Rect rect);

        /**
         * 取消焦点状态，对焦过程取消
         */
        void onFocusCanceled();
    }
}
