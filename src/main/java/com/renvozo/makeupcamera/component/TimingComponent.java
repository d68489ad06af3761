/*
 * Shows a self-timer countdown over the preview and runs a callback when it ends. onLayoutCreated
 * looks up the container and the countdown image and hides the container; onPreviewStarted shows
 * it again. The tick sound is created in onCameraCreatedWithState and released in
 * onCameraReleased. startCountdown either calls back at once or posts a Runnable that reposts
 * itself every second until the count reaches zero. Pausing the camera cancels a running countdown
 * without calling back.
 */
package com.renvozo.makeupcamera.component;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.makeupcamera.R;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.util.SoundPlayer;

public class TimingComponent implements CameraControlListener, CameraLayoutListener {

    /**
     * Indexed by remainingSeconds - 1, so the six entries cover counts 1 to 6.
     */
    private static final int[] timingIcons = {R.drawable.camera_timing_1s_ic, R.drawable.camera_timing_2s_ic, R.drawable.camera_timing_3s_ic,
            R.drawable.camera_timing_4s_ic, R.drawable.camera_timing_5s_ic, R.drawable.camera_timing_6s_ic};
    private RelativeLayout container;
    private ImageView timingImage;
    private Animation blinkAnimation;
    private SoundPlayer timingSound;
    /**
     * Only a starting value; startCountdown sets it to 3 or 6 before each countdown.
     */
    private int remainingSeconds = 3;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this
     * component, which must have a Looper.
     */
    private Handler handler = new Handler();
    private Runnable countdownTask;
    private CameraController eventDispatcher;

    public TimingComponent(MTCamera.CameraConfig config) {
        config.addComponent(this);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onCaptureEnd() {

    }

    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio ratio) {
        // Do nothing here
    }

    @Override
    public void onSizesChanged(@NonNull MTCamera.AspectRatio previewRatio, @NonNull MTCamera.AspectRatio pictureRatio) {
        // Do nothing here
    }

    @Override
    public void onFeatureChanged(MTCamera.CameraInfo oldCameraInfo) {
        // Do nothing here
    }

    /**
     * Feature apply to MTCamera后的回调
     * @param camera MTCamera
     * @param newCameraInfo NewCameraInfo
     */
    @Override
    public void onFeatureApplied(MTCamera camera, MTCamera.CameraInfo newCameraInfo) {
        // Do nothing here
    }

    @Override
    public void onCameraCreated(@NonNull CameraContainer container) {
    }

    @Override
    public void onCameraCreatedWithState(@NonNull CameraContainer cameraContainer, @Nullable Bundle savedInstanceState) {
        // Until this runs timingSound is null, and the tick code skips the sound.
        timingSound = new SoundPlayer(R.raw.camera_timing);
    }

    @Override
    public void onCameraDestroyed(CameraContainer container) {

    }

    @Override
    public void onCameraSaveState(CameraContainer container, Bundle outState) {

    }

    @Override
    public void onCameraPaused(@NonNull CameraContainer cameraContainer) {
        // A countdown cancelled here never calls its DelayCallback, and nothing restarts it on
        // resume.
        hideTimer();
    }

    @Override
    public void onCameraResumed(CameraContainer container) {

    }

    @Override
    public void onCameraReleased(@NonNull CameraContainer cameraContainer) {
        stopTimingSound();
    }

    @Override
    public void onLayoutCreated(@NonNull CameraContainer cameraContainer, @NonNull MTCameraLayout layout,
                                Bundle savedInstanceState) {
        // The casts require these ids to be a RelativeLayout and an ImageView in the container's
        // layout; setTimingVisible and the countdown dereference them.
        container = (RelativeLayout) cameraContainer.findView(R.id.camera_timing_container_rl);
        timingImage = (ImageView) cameraContainer.findView(R.id.camera_timing_anim_iv);
        blinkAnimation = AnimationUtils.loadAnimation(BaseApplication.getApplication(), R.anim.camera_timing_hint);
        setTimingVisible(false);
    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

    }

    @Override
    public void bindController(CameraController controller) {
        eventDispatcher = controller;
    }

    public void startCountdown(final DelayCallback delayCallback) {
        CamProperty.DelayMode mode = CameraSettings.getDelayMode();
        if (mode == CamProperty.DelayMode.NORMAL) {
            /**
             * 未开启定时，直接回调
             */
            delayCallback.onCountdownFinished(mode);
        } else {
            /**
             * 开启定时，倒计时结束后回调
             */
            if (mode == CamProperty.DelayMode.TIMING_3) {
                // Any mode other than NORMAL and TIMING_3 counts down from 6.
                remainingSeconds = 3;
            } else {
                remainingSeconds = 6;
            }
            // The task is created for each call and captures that call's delayCallback and mode.
            // A countdown that is still running is cancelled before the new one starts.
            if (countdownTask != null) {
                handler.removeCallbacks(countdownTask);
            }
            countdownTask = new Runnable() {

                @Override
                public void run() {
                    // Trace for TIMING_3: the ticks at 0, 1 and 2 seconds show the icons for 3, 2
                    // and 1; the tick at 3 seconds sees 0, hides the image and calls back, and the
                    // decrement after it leaves -1.
                    if (remainingSeconds > 0) {
                        if (timingImage.getVisibility() != View.VISIBLE) {
                            timingImage.setVisibility(View.VISIBLE);
                        }
                        if (timingSound != null && CameraSettings.isShutterSoundEnabled()) {
                            timingSound.play();
                        }
                        // remainingSeconds is between 1 and 6 in this branch, so the index stays
                        // inside timingIcons.
                        timingImage.setImageResource(timingIcons[remainingSeconds - 1]);
                        timingImage.clearAnimation();
                        timingImage.startAnimation(blinkAnimation);
                        // Reposts this same Runnable, which is why removeCallbacks(countdownTask)
                        // cancels the pending tick.
                        handler.postDelayed(this, 1000);
                    } else {
                        timingImage.clearAnimation();
                        timingImage.setVisibility(View.GONE);
                        // Runs on the Handler's thread, after the image has been hidden.
                        delayCallback.onCountdownFinished(mode);
                    }
                    remainingSeconds--;
                }
            };
            // Only one chain runs at a time, since any earlier chain was removed above.
            handler.post(countdownTask);
        }
    }

    private void hideTimer() {
        // countdownTask stays set after a countdown ends, so later pauses still remove callbacks
        // and hide the image even when nothing is pending.
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
            timingImage.clearAnimation();
            timingImage.setVisibility(View.GONE);
        }
    }

    private void stopTimingSound() {
        if (timingSound != null) {
            // The player is released, but the field keeps its reference.
            timingSound.release();
        }
    }

    @Override
    public void onZoomChanged() {

    }

    @Override
    public void onPreviewStarted() {
        setTimingVisible(true);
    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onPictureSaved(String savedPath) {

    }

    @Override
    public void onPictureFailed(String sessionId) {

    }

    @Override
    public void onRecordStart2() {
    }


    public void setTimingVisible(boolean visible) {
        // Dereferences container, so it must not be called before onLayoutCreated.
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface DelayCallback {

        void onCountdownFinished(CamProperty.DelayMode mode);

    }

}
