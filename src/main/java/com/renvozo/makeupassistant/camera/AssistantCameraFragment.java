/*
 * Drives the capture flow on top of the shared camera fragment. In skin mode the camera takes a
 * picture, which pictureListener decodes. In face analysis mode the preview is stopped, and
 * previewListener handles a captured frame with face data. Either way the bitmap goes to
 * PhotoSavePresenter, whose result comes back through onModeChanged. The analyzing flag marks a
 * capture in progress and makes isCameraBusy true, while waitingCapture covers the 500 ms delay
 * before a capture. An AudioFeedbackController is fed face data from the brightness listener; it
 * pushes prompts to the overlay and calls back to resume or stop capture.
 */
package com.renvozo.makeupassistant.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.analysis.AssistantPrefs;
import com.renvozo.makeupassistant.camera.audio.AssistantCameraAudioManager;
import com.renvozo.makeupassistant.camera.audio.AudioMessage;
import com.renvozo.makeupassistant.camera.entry.AudioFeedbackController;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.PreviewConfigurator;
import com.renvozo.makeupcamera.component.FaceBrightnessComponent;
import com.renvozo.makeupcamera.component.FaceDataDispatcher;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.util.List;

public class AssistantCameraFragment extends BaseCameraFragment implements
        CameraCallbacks.ModeChangeListener {
    /**
     * Carries the delayed capture and the post-capture save; onDestroy empties it.
     */
    private Handler handler = new Handler();
    private PhotoSavePresenter presenter;
    private CamProperty.PreviewRatio previewRatio;
    private AssistantCameraAudioManager audioManager;
    private AssistantCameraBusinessFragment businessFragment;
    /**
     * Starts in skin detection; onModeChanged also resets it to that value.
     */
    private CameraActionMode actionMode = CameraActionMode.SkinDetect;
    /**
     * True from the start of a capture until a failure, stopCapture, onResume or a face-mode
     * onModeChanged clears it; while true, isCameraBusy reports busy.
     */
    private boolean analyzing;
    private FaceDataDispatcher faceDataDispatcher;
    private boolean waitingCapture;
    /**
     * Lets the start prompt play only on the first camera start, not on later restarts.
     */
    private boolean skinStarted;
    private FaceBrightnessComponent.BrightnessListener faceListener = new FaceBrightnessComponent.BrightnessListener() {
        @Override
        public void onBrightness(@Nullable final MTFaceData mtFaceData,
                                 final int brightness) {
            // Face data is forwarded while idle or during the delay before a capture. It is
            // withheld once the capture is running.
            if (!analyzing || waitingCapture) {
                // With no face view, null face results are dispatched.
                final List faceResults = faceView == null ? null
                        : faceView.getFaces();
                faceDataDispatcher.dispatch(mtFaceData, faceResults,
                        !isFaceAnalysisMode());
            }
        }

        @Override
        public boolean isReady() {
            return true;
        }
    };
    private MTCamera.CameraEventListener cameraListener = new MTCamera.CameraEventListener() {
        @Override
        protected void onCameraOpened(@NonNull final MTCamera camera,
                         @NonNull final MTCamera.CameraInfo info) {
            super.onCameraOpened(camera, info);
            // Keeps the opened camera's info in cameraConfig.
            cameraConfig = info;
        }

        @Override
        protected void onCameraStarted(@NonNull final MTCamera camera,
                         @NonNull final MTCamera.CameraInfo info) {
            super.onCameraStarted(camera, info);
            // Only on the first start, and only once audio exists: play the start prompt and
            // disable the face data dispatcher.
            if ((audioManager != null) && !skinStarted) {
                audioManager.playMessage(AudioMessage.MSG_SKIN_START, true);
                faceDataDispatcher.setEnabled(false);
                skinStarted = true;
            }
        }
    };
    private MTCamera.GestureListener touchListener = new MTCamera.GestureListener() {
        @Override
        protected boolean onTouchEvent(final MotionEvent event) {
            return super.onTouchEvent(event);
        }
    };
    private MTCamera.FrameCallback pictureListener = new MTCamera.FrameCallback() {
        @Override
        protected void onPictureReady(@NonNull final MTCamera camera,
                         @NonNull final MTCamera.CameraInfo info,
                         @NonNull final MTCamera.PictureData data) {
            Bitmap photo = null;
            try {
                // A decode exception is logged and leaves photo null, which the check below treats
                // as a failed capture.
                photo = com.renvozo.library.camera.CameraUtils.decodeThumbnail(
                        data.data,
                        1280, data.rotation,
                        data.needMirror, data.cropRect);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            // On failure the analyzing flag is cleared and the preview is restarted, so the
            // shutter works again; then a failure toast is shown.
            if (!com.renvozo.library.util.bitmap.BitmapUtil.isAvailable(photo)) {
                analyzing = false;
                if (AssistantCameraFragment.this.camera != null) {
                    AssistantCameraFragment.this.camera.startPreview();
                }
                ToastUtil.show(R.string.take_picture_fail);
            } else {
                // The audio mute and the save run 1500 ms after the completion prompt starts;
                // analyzing stays true meanwhile, so no new capture can begin.
                audioManager.playMessage(AudioMessage.MSG_SKIN_COMPLETE, true);
                final Bitmap pictureBitmap = photo;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioManager.setEnabled(false);
                        // The save result arrives later in onModeChanged.
                        presenter.savePreviewPicture(pictureBitmap);
                        AnalyticsEvents.SkinAnalysisEvent.logSkinAnalysis();
                    }
                }, 1500);
            }
        }
    };
    private MTCameraPreviewManager.CaptureCallback previewListener = new MTCameraPreviewManager.CaptureCallback() {
        @Override
        protected void onPictureCapturedWithFace(@Nullable final Bitmap photo,
                         final int orientation, @Nullable final MTFaceData mtFaceData) {
            // A frame counts only if the bitmap is usable and at least one face was found;
            // otherwise it takes the same failure path as a skin picture.
            if (com.renvozo.library.util.bitmap.BitmapUtil.isAvailable(photo)
                    && mtFaceData != null
                    && mtFaceData.getFaceCounts() > 0) {
                presenter.saveCapturedPicture(photo);
                AnalyticsEvents.FaceAnalysisEvent.logFaceAnalysis();
            } else {
                analyzing = false;
                if (camera != null) {
                    camera.startPreview();
                }
                ToastUtil.show(R.string.take_picture_fail);
            }
        }
    };
    private Runnable delayedCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before capturing, so face data stops being forwarded while analyzing stays
            // true.
            waitingCapture = false;
            if (isFaceAnalysisMode()) {
                completeFaceAnalysis();
            } else {
                triggerSkinDetect();
            }
        }
    };

    /**
     * Does nothing if the activity is gone or already finishing.
     */
    private void finishWithResult(final boolean result) {
        final Activity activity = getActivity();
        if ((activity != null) && !activity.isFinishing()) {
            activity.setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Ignored while busy. A delayed call sets both flags and runs delayedCaptureRunnable after 500
     * ms; an immediate call takes the picture at once.
     */
    private void startCapture(final boolean delayed) {
        if (!isCameraBusy()) {
            analyzing = true;
            if (delayed) {
                waitingCapture = true;
                handler.postDelayed(delayedCaptureRunnable, 500);
            } else {
                waitingCapture = false;
                triggerSkinDetect();
            }
        }
    }

    /**
     * Binds to the overlay fragment in the layout; the cast requires that id to hold an
     * AssistantCameraBusinessFragment. Home finishes with RESULT_CANCELED, and the audio toggle
     * enables or mutes the audio manager.
     */
    private void createCamera() {
        businessFragment = (AssistantCameraBusinessFragment) getChildFragmentManager()
                .findFragmentById(R.id.assistant_camera_bussiness_frag);
        businessFragment
                .setListener(new AssistantCameraBusinessFragment.BusinessListener() {
                    @Override
                    public void onHomeClicked() {
                        finishWithResult(false);
                    }

                    @Override
                    public void onAudioChanged(final boolean state) {
                        audioManager.setEnabled(state);
                    }
                });
    }

    private void triggerSkinDetect() {
        if (camera != null) {
            // The picture is handled by pictureListener's onPictureReady, the frame callback set
            // in configureCamera.
            camera.takePicture(true);
        }
    }

    private void stopCapture() {
        // Cancels only a pending delayed capture; a picture already requested still arrives.
        analyzing = false;
        handler.removeCallbacks(delayedCaptureRunnable);
    }

    @Override
    public void onModeChanged(final boolean isFacialFrag) {
        if (isFaceAnalysisMode()) {
            analyzing = false;
            actionMode = CameraActionMode.SkinDetect;
            camera.startPreview();
        } else {
            finishWithResult(true);
        }
    }

    /**
     * Same scheduling as a delayed startCapture; when the delay ends, the runnable calls
     * completeFaceAnalysis because the mode is face analysis.
     */
    private void startFaceAnalysis() {
        if (!isCameraBusy()) {
            analyzing = true;
            waitingCapture = true;
            handler.postDelayed(delayedCaptureRunnable, 500);
        }
    }

    private void completeFaceAnalysis() {
        if (camera != null) {
            zoomComponent.setPreviewEnabled(false);
            camera.stopPreview();
        }
    }

    private boolean isFaceAnalysisMode() {
        return actionMode == CameraActionMode.FaceAnalysis;
    }

    @Override
    protected void onPrepare() {
        // The ratio is assigned before the base preparation; createCameraConfigurator later passes
        // it to PreviewConfigurator.
        previewRatio = CamProperty.PreviewRatio.FULL_SCREEN;
        super.onPrepare();
    }

    @Override
    protected void configureCamera(final MTCamera.CameraConfig builder) {
        builder.setEventListener(cameraListener);
        builder.setGestureListener(touchListener);
        builder.setFrameCallback(pictureListener);
        // Face data reaches the dispatcher through this brightness listener.
        previewComponent.setBrightnessListener(faceListener);
        captureComponent.setFocusEnabled(false);
    }

    @Override
    protected void onComponentMessage(final String mUrl) {
        final CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = mUrl;
        extra.mTitle = getString(R.string.set_permission_title);
        AppModuleBridge.startWebView(getActivity(), extra);
    }

    @Override
    protected boolean interceptKeyEvent(final KeyEvent event) {
        return true;
    }

    @NonNull
    @Override
    protected MTCamera.DefaultParams createCameraConfigurator() {
        final PreviewConfigurator configurator = new PreviewConfigurator(
                zoomComponent, previewRatio, false);
        configurator.setBackFacingName("on");
        return configurator;
    }

    @Override
    protected MTCameraPreviewManager.FrameProcessor[] getCameraModules() {
        // Only the exposure component's preview manager processes frames.
        return new MTCameraPreviewManager.FrameProcessor[]{exposureComponent.getPreviewManager()};
    }

    @Override
    protected boolean isFaceTrackingEnabled() {
        return true;
    }

    @Override
    protected int getCameraLayoutId() {
        return R.id.camera_layout;
    }

    @Override
    protected int getFaceViewId() {
        return R.id.camera_face_view;
    }

    @Override
    protected int getPreviewContainerId() {
        return R.id.camera_focus_view;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.assistant_camera_fragment;
    }

    @Override
    protected boolean isCameraBusy() {
        // Adding analyzing makes shutter presses and capture requests from the feedback controller
        // no-ops while a capture runs.
        return super.isCameraBusy() || analyzing;
    }

    @Override
    protected MTCameraPreviewManager.CaptureCallback createPreviewManager() {
        return previewListener;
    }

    @Override
    protected void onShutter() {
        if (isFaceAnalysisMode()) {
            startFaceAnalysis();
        } else {
            startCapture(false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // The presenter gets this fragment as the ModeChangeListener that receives save results.
        presenter = new PhotoSavePresenter(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dropping pending runnables means no delayed capture or save starts after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // audioManager and faceDataDispatcher are created in onViewCreated, so these calls rely on
        // the view having been created.
        faceDataDispatcher.release();
        audioManager.stop();
        ToastUtil.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio focus is given up and the volume restored on pause; onResume takes focus again and
        // ducks the volume.
        audioManager.releaseFocus();
        audioManager.restoreVolume();
    }

    @Override
    public void onResume() {
        super.onResume();
        audioManager.requestFocus();
        // Clears analyzing so that a capture interrupted by leaving the screen does not keep the
        // shutter blocked.
        analyzing = false;
        audioManager.duckVolume();
    }

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audioManager = new AssistantCameraAudioManager(view.getContext());
        // Audio starts enabled or muted according to the stored preference that the overlay
        // checkbox writes.
        audioManager.setEnabled(AssistantPrefs.isAudioState());
        faceDataDispatcher = new FaceDataDispatcher();
        // Resume requests pick a delayed capture or face analysis by mode, and prompts go to the
        // overlay's guide text.
        new AudioFeedbackController(audioManager, faceDataDispatcher)
                .setCallback(new AudioFeedbackController.FeedbackCallback() {
                    @Override
                    public void resumeCapture() {
                        if (!isFaceAnalysisMode()) {
                            startCapture(true);
                        } else {
                            startFaceAnalysis();
                        }
                    }

                    @Override
                    public void speakPrompt(final String prompt) {
                        if (businessFragment != null) {
                            businessFragment.setGuideText(prompt);
                        }
                    }

                    @Override
                    public void stopCapture() {
                        AssistantCameraFragment.this.stopCapture();
                    }

                    // isSkinMode answers with whether face analysis mode is active, and
                    // isFacialMode answers with the analyzing flag.
                    @Override
                    public boolean isSkinMode() {
                        return isFaceAnalysisMode();
                    }

                    @Override
                    public boolean isFacialMode() {
                        return AssistantCameraFragment.this.analyzing;
                    }
                });
        // Runs last, after audioManager exists, because the audio toggle listener it installs uses
        // it.
        createCamera();
    }

    private enum CameraActionMode {
        FaceAnalysis, SkinDetect
    }
}
