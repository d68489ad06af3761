/*
 * Drives a vertical exposure seek bar on the camera screen. Bar progress runs from 0 to max-min,
 * and the applied exposure is always min+progress. The last progress is kept in one of two slots,
 * depending on whether the front camera is open. onFeatureApplied must set camera and cameraInfo
 * before the listener or syncProgress do anything. onCameraCreatedWithState must fill the color
 * and thumb arrays before onLayoutCreated reads them. A horizontal two-finger scroll shows the
 * bar. After a touch ends, or after show(), a delayed handler message dims the bar and hides it
 * two seconds later.
 */
package com.renvozo.makeupcamera.component;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.library.camera.listener.CameraLifecycleListener;
import com.renvozo.library.camera.listener.TouchGestureListener;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcamera.R;

import java.lang.ref.WeakReference;

public class ExposureBarController implements CameraLifecycleListener, CameraControlListener, TouchGestureListener,
        CameraLayoutListener {

    private MTCamera camera;

    private ViewGroup container;
    private SeekBar seekBar;
    private TextView valueText;
    private CameraController engine;

    /**
     * Index 0 is used while progress sits at exposure 0, and index 1 for any other value; thumbs
     * follows the same indexing.
     */
    private int[] textColors;
    private Drawable[] thumbs;
    private ColorDrawable thumbColor;
    private MTCamera.CameraInfo cameraInfo;

    /**
     * Null means nothing has been saved yet for that camera, and syncProgress then falls back to
     * the exposure-0 position.
     */
    private Integer savedProgressMain;
    private Integer savedProgressSub;

    /**
     * Zero means not yet measured; it is computed lazily on the first progress change and then
     * cached.
     */
    private int barHeight;
    private HideHandler hideHandler;

    private boolean enabled = true;
    /**
     * Set when the front camera swallowed a show gesture; the next camera started, stopped or
     * closed event shows the bar once and clears the flag.
     */
    private boolean hidePending;

    public ExposureBarController(MTCamera.CameraConfig cameraConfig) {
        hideHandler = new HideHandler(this);
        cameraConfig.addComponent(this);
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Progress events can arrive before onFeatureApplied has given the camera and its
            // info, and they are ignored until then.
            if (camera == null || cameraInfo == null) {
                return;
            }
            updateValueText(camera, cameraInfo, progress);
            updateTextPosition(progress);

            // Saves into the slot for whichever camera is open now, so each camera keeps its own
            // position.
            saveProgress(progress);

            // 修改thumb颜色
            if (progress == -cameraInfo.getMinExposure()) {
                valueText.setTextColor(textColors[0]);
                seekBar.setThumb(thumbs[0]);
                thumbColor.setColor(textColors[0]);
            } else {
                valueText.setTextColor(textColors[1]);
                seekBar.setThumb(thumbs[1]);
                thumbColor.setColor(textColors[1]);
            }
        }

        private void updateValueText(@NonNull MTCamera mtCamera, @NonNull MTCamera.CameraInfo info, int progress) {
            // Progress 0 maps to the minimum exposure; with min -4, progress 6 gives exposure 2,
            // which is shown and applied at once.
            int value = info.getMinExposure() + progress;
            String valueStr = value + "";
            valueText.setText(valueStr);
            mtCamera.setExposure(value);
        }

        private void updateTextPosition(int progress) {
            // Subtracting the left and right padding leaves the usable track length, taken from
            // the dimension resource rather than the measured view.
            if (barHeight == 0) {
                barHeight = ResourceDirs.getDimensionPx(R.dimen.camera_exposure_seek_bar_height)
                        - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            }
            int max = seekBar.getMax();
            // Top margin shrinks as progress grows, so the label follows the thumb upward; with
            // barHeight 200, max 8 and progress 2 it is 200*6/8 = 150.
            int topMargin = (int) (barHeight * (max - progress) * 1.0f / max);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) valueText.getLayoutParams();
            layoutParams.topMargin = topMargin;
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            valueText.setVisibility(View.VISIBLE);
            seekBar.setAlpha(1.0f);
            // Cancels any pending auto-hide so the bar stays fully visible while dragged.
            hideHandler.removeMessages(0);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Starts the two-second auto-hide countdown handled by HideHandler.
            hideHandler.sendEmptyMessageDelayed(0, 2000);
        }
    };

    /**
     * Restores the bar and the camera exposure for the camera now open; it runs on each preview
     * start.
     */
    private void syncProgress(MTCamera camera) {
        if (camera == null || !camera.isCameraOpened()) {
            return;
        }
        MTCamera.CameraInfo cameraInfo = camera.getCameraInfo();
        // The range comes from the live camera info, but readiness is checked on the field set by
        // onFeatureApplied.
        if (cameraInfo == null || !isCameraReady()) {
            return;
        }

        int max = cameraInfo.getMaxExposure();
        int min = cameraInfo.getMinExposure();
        // With min -4 and max 4 the bar gets max 8, and the default progress of 4 maps back to
        // exposure 0.
        int maxProgress = max - min;
        Integer savedProgress = getSavedProgress();
        if (savedProgress == null) {
            // 默认进度对应曝光值 0
            savedProgress = -min;
            saveProgress(savedProgress);
        }

        seekBar.setMax(maxProgress);
        seekBar.setProgress(savedProgress);
        // Applied directly because setProgress may fire no change callback when the value is
        // unchanged.
        camera.setExposure(savedProgress + min);
    }

    private void saveProgress(int progress) {
        if (isOriginalMode()) {
            savedProgressMain = progress;
        } else {
            savedProgressSub = progress;
        }
    }

    private Integer getSavedProgress() {
        return isOriginalMode() ? savedProgressMain : savedProgressSub;
    }

    /**
     * The front camera uses the main slot and any other camera uses the sub slot.
     */
    private boolean isOriginalMode() {
        return camera.isFrontCameraOpened();
    }

    /**
     * Controls show(), syncProgress and getExposureState; devices without exposure support never
     * see the bar.
     */
    private boolean isCameraReady() {
        return cameraInfo != null && cameraInfo.isExposureSupported();
    }

    @Override
    public void bindController(CameraController engine) {
        this.engine = engine;
    }

    @Override
    public void onCameraCreated(CameraContainer cameraContainer) {

    }

    @Override
    public void onLayoutCreated(@NonNull CameraContainer cameraContainer, @NonNull MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        // Starts hidden; only show() makes it visible.
        this.container = (ViewGroup) cameraContainer.findView(R.id.camera_exposure_ll);
        this.container.setVisibility(View.GONE);

        seekBar = (SeekBar) cameraContainer.findView(R.id.camera_exposure_seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // mutate() gives this drawable its own state, so recoloring it does not change other users
        // of the same resource. It depends on layer 0 of the progress drawable being a
        // ColorDrawable.
        thumbColor = (ColorDrawable) ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(0).mutate();
        thumbColor.setColor(textColors[0]);

        valueText = (TextView) cameraContainer.findView(R.id.camera_exposure_tv);
    }

    @Override
    public void onCameraResumed(CameraContainer cameraContainer) {

    }

    @Override
    public void onCameraCreatedWithState(@NonNull CameraContainer cameraContainer, @Nullable Bundle state) {
        Context context = cameraContainer.getContext();
        if (context != null) {
            thumbs = new Drawable[2];
            thumbs[0] = context.getResources().getDrawable(R.drawable.camera_exposure_seek_bar_thumb_original);
            thumbs[1] = context.getResources().getDrawable(R.drawable.camera_exposure_seek_bar_thumb);

            textColors = new int[2];
            textColors[0] = context.getResources().getColor(R.color.camera_exposure_tv_original);
            textColors[1] = context.getResources().getColor(R.color.camera_exposure_tv);

            // Clearing both slots means a newly created camera starts at exposure 0 instead of
            // reusing older positions.
            savedProgressMain = null;
            savedProgressSub = null;
        }
    }

    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio aspectRatio) {

    }

    @Override
    public void onSizesChanged(@NonNull MTCamera.AspectRatio newRatio, @NonNull MTCamera.AspectRatio oldRatio) {

    }

    @Override
    public void onCameraPaused(CameraContainer cameraContainer) {

    }

    @Override
    public void onCameraDestroyed(CameraContainer cameraContainer) {

    }

    @Override
    public void onCameraReleased(CameraContainer cameraContainer) {

    }

    @Override
    public void onCameraOpened(@NonNull MTCamera camera) {

    }

    @Override
    public void onFeatureChanged(MTCamera.CameraInfo cameraInfo) {

    }

    @Override
    public void onPreviewStarted() {
        // Uses the camera stored by onFeatureApplied; if that has not run yet, syncProgress
        // returns at once.
        syncProgress(camera);
    }

    @Override
    public void onPreviewStopped() {
        hide();
    }

    @Override
    public void onCameraStarted(@NonNull MTCamera camera) {
        // Each of the three lifecycle callbacks performs the same deferred show. The flag is
        // cleared only after show(), which may still do nothing if the bar is disabled or exposure
        // is unsupported.
        if (hidePending) {
            show();
            hidePending = false;
        }
    }

    @Override
    public void onCameraClosed(@NonNull MTCamera camera) {
        if (hidePending) {
            show();
            hidePending = false;
        }
    }

    @Override
    public void onCameraStopped(@NonNull MTCamera camera) {
        if (hidePending) {
            show();
            hidePending = false;
        }
    }

    @Override
    public void onCameraSaveState(CameraContainer cameraContainer, Bundle outState) {

    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onFeatureApplied(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo cameraInfo) {
        // This is the only place camera and cameraInfo are set; the listener, syncProgress and the
        // gestures all depend on it.
        this.camera = camera;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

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
    public void onPictureFailed(String reason) {

    }

    @Override
    public void onZoomChanged() {

    }

    @Override
    public void onRecordStart2() {

    }

    @Override
    public boolean isTouching() {
        return false;
    }

    @Override
    public void onTouchEnd() {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onZoomScale(float scale) {

    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        return false;
    }

    @Override
    public void onTapFocus(PointF focusPoint, MotionEvent event) {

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
    public boolean onFling(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public boolean onPinch(MotionEvent event1, MotionEvent event2, MotionEvent event3) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {

    }

    @Override
    public boolean onScrollStart(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDoubleTapScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onDoubleFingerScroll(MotionEvent event1, MotionEvent event2, boolean horizontal) {
        if (horizontal) {
            // Gestures are ignored while the camera is closed, switching, or disabled through
            // setEnabled.
            if (camera == null || !camera.isCameraOpened() || camera.isSwitching() || !enabled) {
                return;
            }

            // On the front camera the bar is hidden and the show is deferred to the next camera
            // lifecycle event; otherwise it appears right away.
            if (cameraInfo != null && cameraInfo.isFrontCamera()) {
                hide();
                hidePending = true;
            } else {
                show();
            }
        }
    }

    @Override
    public boolean onMultiTouchMove(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onRotate(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScaleBegin(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScaleChanged(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onTouchCancel(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onShowPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onHover(MotionEvent event) {
        return false;
    }

    public void show() {
        // Each call restarts the two-second hide timer, so repeated gestures keep the bar visible.
        if (enabled && isCameraReady()) {
            container.setVisibility(View.VISIBLE);
            hideHandler.removeMessages(0);
            hideHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Compares the current bar position with the exposure-0 position; with min -3, progress 5
     * returns 2 and progress 1 returns 1. It returns -1 when the camera info is missing or
     * exposure is unsupported.
     */
    public int getExposureState() {
        if (isCameraReady()) {
            int defaultProgress = -cameraInfo.getMinExposure();
            int currentProgress = seekBar.getProgress();
            if (currentProgress > defaultProgress) {
                // 偏亮
                return 2;
            } else if (currentProgress < defaultProgress) {
                // 偏暗
                return 1;
            } else {
                // 刚好
                return 0;
            }
        }

        return -1;
    }

    /**
     * Holds the controller weakly, so a queued delayed message does not keep it reachable; every
     * message is treated as the hide message.
     */
    private static class HideHandler extends Handler {

        private WeakReference<ExposureBarController> ownerRef;

        HideHandler(ExposureBarController owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ExposureBarController controller = ownerRef.get();
            if (controller != null) {
                // Hides the value label, dims the bar to 60% opacity and hides its container;
                // onStartTrackingTouch restores full opacity.
                controller.valueText.setVisibility(View.GONE);
                controller.seekBar.setAlpha(0.6f);
                controller.hide();
            }
        }
    }
}
