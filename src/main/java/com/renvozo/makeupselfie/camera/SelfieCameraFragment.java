/*
 * Runs the selfie camera screen, which takes photos on tap and records video on long press.
 * configureCamera builds the camera components and a MakeupCameraController that renders real-time
 * makeup, and onViewCreated attaches the top and bottom child fragments and the beauty, theme and
 * per-part panels. A photo goes from takePicture through the timer countdown to onDelayedCapture,
 * then to photoCallback, which mirrors and watermarks the bitmaps. savePhotoInternal then fills
 * SelfieSession and either opens the share screen or runs SavePhotoTask, whose result ends in
 * onPhotoSaved, which restarts the preview. The flags captureInProgress, recordingActive,
 * recordAborted and resumeRecordPending are checked through isCameraBusy to gate input, and
 * panelState records which makeup panel is open.
 */
package com.renvozo.makeupselfie.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.video.RecordComponent;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.camera.statistics.FpsSampler;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.CameraTopFragment;
import com.renvozo.makeupcamera.PreviewConfigurator;
import com.renvozo.makeupcamera.component.CameraAnimationComponent;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart;
import com.renvozo.makeupcamera.component.ColorMaskComponent;
import com.renvozo.makeupcamera.component.ExposureMaskView;
import com.renvozo.makeupcamera.component.FaceBrightnessComponent;
import com.renvozo.makeupcamera.component.FilterComponent;
import com.renvozo.makeupcamera.component.RecordingComponent;
import com.renvozo.makeupcamera.component.TimingComponent;
import com.renvozo.makeupcamera.device.CameraSupport;
import com.renvozo.makeupcamera.dialog.CameraMoreSettingPopup;
import com.renvozo.makeupcamera.statistics.CameraFpsStatistics;
import com.renvozo.makeupcamera.statistics.CameraStatistics;
import com.renvozo.makeupcamera.util.CamProperty.DelayMode;
import com.renvozo.makeupcamera.util.CamProperty.FlashMode;
import com.renvozo.makeupcamera.util.CamProperty.PreviewRatio;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcamera.util.PreviewMarginAdjuster;
import com.renvozo.makeupcamera.widget.CameraAnimationView;
import com.renvozo.makeupcamera.widget.CameraAnimationView.AnimSection;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.analytics.UniversalAnalytics;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.userguide.step.UserGuideListener;
import com.renvozo.makeupcore.userguide.step.UserGuideStep;
import com.renvozo.makeupcore.userguide.widget.UserGuide;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.MediaScanUtils;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.ARWatermark;
import com.renvozo.makeupeditor.core.renderer.impl.FilterRendererProxy;
import com.renvozo.makeupeditor.material.local.LocalMaterialLoader;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.util.CloudPictureCollectionUtil;
import com.renvozo.makeupfacedetector.FaceDetectors;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.ar.support.ArRecordSupport;
import com.renvozo.makeupselfie.camera.category.ThemeMakeupFragment;
import com.renvozo.makeupeditor.arplist.ThemeMakeupResolver;
import com.renvozo.makeupselfie.camera.category.selection.SelectedMakeup;
import com.renvozo.makeupselfie.camera.controller.MakeupCameraController;
import com.renvozo.makeupselfie.camera.guide.ModeGuide;
import com.renvozo.makeupselfie.camera.material.MaterialFragment;
import com.renvozo.makeupselfie.camera.material.model.SelfieMaterialManager;
import com.renvozo.makeupselfie.camera.statistics.MakeupPrefs;
import com.renvozo.makeupselfie.camera.statistics.MaterialClickCounter;
import com.renvozo.makeupselfie.camera.statistics.SelfieEventTracker;
import com.renvozo.makeupselfie.save.SelfieCameraShareActivity;
import com.renvozo.makeupselfie.save.SelfieSession;
import com.renvozo.makeupselfie.save.stats.SaveAnalytics;
import com.renvozo.makeupselfie.save.stats.VideoPaths;

import java.util.HashMap;
import java.util.Map;

/**
 * Selfie活动的首页
 */
public class SelfieCameraFragment extends BaseCameraFragment {
    private static final String TAG = "Debug_" + SelfieCameraFragment.class.getSimpleName();
    /**
     * Drives the shutter button's entry, press, sunset and sunrise animations, the recording
     * progress ring and the toolbar. While it is animating, isCameraBusy reports the camera as
     * busy.
     */
    private CameraAnimationComponent shutterController;
    /**
     * Runs the countdown before each photo. takePicture registers a new DelayCallback on every
     * call, and that callback continues to onDelayedCapture.
     */
    private TimingComponent timerController;
    /**
     * Full-view color overlay used as the front fill light when the camera cannot take a torch
     * request. maybeEnableTorch shows it and disableTorch hides it when the finished picture
     * arrives.
     */
    private ColorMaskComponent overlayController;
    private FilterComponent filterComponent;
    /**
     * Created only when ArRecordSupport reports support, so it stays null otherwise. Every caller
     * first checks isArSupported(), checks for null, or runs inside a recording that already
     * exists.
     */
    private RecordingComponent recordController;
    private WatermarkRenderer watermarkController;
    private RealTimeMakeupPanel themeMakeupPanel;
    private BeautyFilterPanel beautyPanel;
    private PartMaterialPanel partMaterialPanel;
    /**
     * Holds delayed work such as hiding the focus hint and the 300 ms panel reset. onDestroy
     * removes all of its callbacks so none of them runs on a destroyed fragment.
     */
    private Handler mainHandler = new Handler();
    /**
     * isCopyDone() on this loader locks the filter panel and makes the controller's isTaskRunning
     * report true until the local material copy has ended.
     */
    private LocalMaterialLoader localMaterialManager;
    // 拍照控制
    private MakeupCameraController takePictureController;

    /**
     * Top Fragment
     */
    private CameraTopFragment topFragment;

    /**
     * Bottom Fragment
     */
    private SelfieCameraBottomFragment bottomFragment;

    /**
     * 录制前展开的面板，录制结束后恢复
     */
    private SelfieCameraPanelState activePanelState;

    /**
     * Only switchPanelState assigns this field, and it changes the field after the old panel is
     * hidden and the new one shown. prepareForRecording and setMakeupMode read it to know which
     * panel to hide or re-show.
     */
    private SelfieCameraPanelState panelState = SelfieCameraPanelState.NONE;

    /**
     * Built on the first showSettingsPopup call and reused after that. onDestroy detaches its
     * anchor.
     */
    private CameraMoreSettingPopup settingsDialog;

    /**
     * Shown for 150 ms at each delayed capture by showFocusHint.
     */
    private ExposureMaskView focusController;

    private Dialog loadingDialog;

    /**
     * Set by takePicture before the countdown and read by reportCapture after the countdown, so
     * the reported entry point is the one that started this capture.
     */
    private CameraStatistics.TakeType takeType = CameraStatistics.TakeType.MAKEUP_BUTTON;

    //最近一次检测到的人脸数据
    private MTFaceData faceData;

    //拍照进行中
    private boolean captureInProgress;

    //视频录制中
    private boolean recordingActive;

    //录制因页面暂停而停止
    private boolean recordAborted;

    //录制开始前已松手，开始后立即停止录制
    private boolean resumeRecordPending;

    /**
     * Whole seconds of the current recording, rounded to nearest in onProgress. The video request
     * and its statistics read this value.
     */
    private int recordSeconds;

    /**
     * Video output folder, filled in onCreate and passed to each RecordParams.
     */
    private String saveDirectory;

    /**
     * Created in createCameraConfigurator. It stores the facing, flash, torch and ratio choices so
     * they are reapplied when the camera is reconfigured.
     */
    private PreviewConfigurator cameraParamManager;

    //前置补光是否开启
    private boolean torchOn;

    //补光已交由相机手电筒处理
    private boolean torchModeSet;

    //触屏拍照
    private boolean fillLightDisabled;

    //防止前置暗补光弹出太多次
    private boolean darkFillTipShown;

    /**
     * Read once from MakeupConfig in onPrepare and passed as the second argument of
     * setAutoRemoveSpots for each delayed capture.
     */
    private boolean watermarkEnabled;

    /*模式引导*/
    private UserGuide userGuideController;

    private boolean makeupMode; //美妆还是普通模式
    private PreviewRatio previewRatio;
    //loading 弹窗的请求计数
    private int loadingRequestCount;
    /**
     * True only when guides are enabled and the custom guide was never marked shown. showUserGuide
     * clears it, so the guide appears at most once per fragment.
     */
    private boolean showUserGuide;

    /**
     * Receives the shutter animation events. The end of the entry animation leads to
     * onShutterClicked, and the start of the sunrise animation resets the makeup panels.
     */
    private CameraAnimationComponent.AnimationListener shutterCallback
            = new CameraAnimationComponent.AnimationListener() {
        @Override
        public void onEnterFinished() {
            // In makeup mode without a network a tip is shown, but the startup work below still
            // runs.
            if (makeupMode && !com.renvozo.library.util.net.NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                showToast(AppResources.StringResources.ar_theme_makeup_net_error_tip);
            }
            onShutterClicked();
        }

        @Override
        public void onSunriseStarted() {
            resetPanels();
        }
    };

    /**
     * Tap handling is debounced to 300 ms. A long press starts a recording and its release stops
     * it, or marks it to stop as soon as it has started.
     */
    private CameraAnimationView.CameraActionListener animationViewListener
            = new CameraAnimationView.CameraActionListener() {
        @Override
        public void onTakePhotoClick() {
            if (!MTBaseActivity.isFastClick(300L)) {
                // The same button reports a different take type depending on whether a makeup
                // panel is open at the moment of the tap.
                boolean panelOpen = isMakeupPanelOpen();
                takePicture(panelOpen ? CameraStatistics.TakeType.MAKEUP_PANEL_BUTTON
                        : CameraStatistics.TakeType.MAKEUP_BUTTON);
            }
        }

        @Override
        public void onLongPressStart() {
            if (!isCameraBusy()) {
                // Devices without record support only get a tip. The press never reaches the
                // recorder, which was never created for them.
                if (!isArSupported()) {
                    showToast(AppResources.StringResources.ar_camera_nonsupport_record_tip);
                } else {
                    startRecording();
                    // Cleared after the start request so that a pending-stop mark left from an
                    // earlier press cannot stop this new recording.
                    resumeRecordPending = false;
                }
            }
        }

        @Override
        public void onLongPressEnd() {
            if (!isCameraBusy() && isArSupported()) {
                // If the recorder already runs, the release stops it now. Otherwise, while the
                // fragment is resumed, the release is remembered, and onProgress stops the
                // recording at its first progress tick.
                if (isRecordTaskRunning()) {
                    recordController.stopRecording();
                } else if (isResumed()) {
                    resumeRecordPending = true;
                }
            }
        }
    };

    private RecordComponent.RecordListener recordListener
            = new RecordComponent.RecordListener() {
        @Override
        public void onStart() {
            Debug.c(TAG, "onRecordStart()...");
            // The range 1000 matches the per-mille progress computed in onProgress.
            shutterController.setMaxProgress(1000);
        }

        @Override
        public void onProgress(long time) {
            // 最长录制 10.3 秒，进度按千分比计算
            int progress = (int) (time * 1000L / 10300L);
            // For example, time 5150 gives 5150*1000/10300 = 500, half the ring, and time 10300
            // gives 1000, the full ring.
            Debug.c(TAG, "onRecordUpdate()...time = [" + time + "][" + progress + "\u2030]");
            shutterController.setProgress(progress);
            // A finger lifted before the recorder started is handled here. The first progress tick
            // stops the recording and clears the mark.
            if (resumeRecordPending) {
                resumeRecordPending = false;
                recordController.stopRecording();
            }
            // Adding 500 rounds to the nearest second. For example, 2499 ms gives 2 and 2500 ms
            // gives 3.
            recordSeconds = (int) ((500L + time) / 1000L);
        }

        @Override
        public void onFinished(String errorCode) {
            Debug.e(TAG, "onRecordError()...errorCode=" + errorCode);
            if (!recordAborted && "STOP_ERROR_RECORD_NOT_START".equals(errorCode)) {
                showToast(AppResources.StringResources.camera_record_fail_tip);
            }
            finishCapture(true);
        }

        @Override
        public void onFinishedWithStatus(String path, boolean isMaxRecordTime) {
            Debug.c(TAG, "onRecordFinish()... isMaxRecordTime = [" + isMaxRecordTime + "]");
            // A recording stopped by onPause is discarded without reaching the share flow. The UI
            // is still restored, and finishCapture clears recordAborted for the next recording.
            if (recordAborted) {
                finishCapture(false);
            } else {
                onVideoRecorded(path);
                finishCapture(false);
            }
        }
    };

    /*点击预览区域的回调*/
    private MTCamera.GestureListener touchListener = new MTCamera.GestureListener() {
        @Override
        protected void onTouchUp(MotionEvent e, MotionEvent e1, boolean success) {
            if (success && !isCameraBusy()) {
                if (isMakeupPanelOpen()) {
                    switchPanelState(SelfieCameraPanelState.NONE);
                } else if (fillLightDisabled) {
                    takePicture(CameraStatistics.TakeType.TOUCH_SCREEN);
                }
            }
        }
    };
    //按画幅调整预览布局
    private PreviewMarginAdjuster cameraUtil = new PreviewMarginAdjuster();
    //预览显示区域内的布局
    private RelativeLayout centerLayout;
    /*相机状态回调*/
    private MTCamera.CameraEventListener cameraListener = new MTCamera.CameraEventListener() {
        @Override
        protected void onAspectRatioReset(@NonNull MTCamera.AspectRatio aspectRatio) {
            super.onAspectRatioReset(aspectRatio);
            // After the camera resets the aspect ratio, the fragment's own previewRatio is pushed
            // back to the shutter, bars and panels.
            applyPreviewRatio(previewRatio);
        }

        @Override
        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            super.onCameraOpened(camera, info);
            // Stored for later torch, flash-support and facing checks in setTorchMode,
            // showSettingsPopup and savePhotoInternal.
            cameraConfig = info;
        }

        @Override
        protected void onAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
            super.onAspectRatioChanged(aspectRatio);
            if (camera.isFrontCameraOpened()) {
                // Re-applies the stored fill-light choice after the preview restarts, under the
                // same camera.isFrontCameraOpened() condition used elsewhere.
                setTorchMode(torchOn);
            }
            cameraUtil.adjustTopMargin(cameraLayout, previewRatio, getContext());
        }

        @Override
        protected void onPreviewStarted(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            super.onPreviewStarted(camera, info);
            // The margins are only known once the preview runs, so the center layout is realigned
            // here.
            updateMarginLayout();
        }
    };
    /*灯光改变的回调*/
    private FaceBrightnessComponent.BrightnessListener faceDetectListener
            = new FaceBrightnessComponent.BrightnessListener() {
        @Override
        public void onBrightness(@Nullable MTFaceData data, int value) {
            faceData = data;
            checkFrontDarkFill(data, value);
        }

        @Override
        public boolean isReady() {
            return true;
        }
    };
    /**
     * Passes each FPS sample both to the statistics singleton and to the zoom component.
     */
    private MTCameraPreviewManager.FpsListener fpsListener = new MTCameraPreviewManager.FpsListener() {
        @Override
        public void onFpsStats(long fps, @Nullable Map<String, FpsSampler.AnalysisEntity> map) {
            CameraFpsStatistics.getInstance().recordFrame(fps, map);
            zoomComponent.setFpsEntities(map);
        }
    };
    //拍照回调
    private MTCameraPreviewManager.CaptureCallback photoCallback = new MTCameraPreviewManager.CaptureCallback() {
        // Holds the bitmap from onBitmapCapturedWithFace. It is replaced only when that callback
        // delivers a usable bitmap, so it otherwise keeps the value from the previous capture, or
        // null.
        private Bitmap lastBitmap;

        @Override
        protected void onBitmapCapturedWithFace(@Nullable Bitmap bitmap, int arAnimateTime, @Nullable MTFaceData mtImageData) {
            Bitmap resultBitmap = bitmap;

            // Front-camera frames are flipped horizontally only when the auto-mirror preference is
            // off.
            if (camera.isFrontCameraOpened() && !com.renvozo.library.camera.util.CameraPrefs.isAutoMirror(getContext())) {
                resultBitmap = com.renvozo.library.camera.CameraUtils.mirrorBitmap(resultBitmap, true);
            }

            if (com.renvozo.library.util.bitmap.BitmapUtil.isAvailable(resultBitmap)) {
                // Both callbacks apply the same conditional transform, so the bitmap kept here
                // matches the result delivered to onPictureCapturedWithFace. The kept bitmap is later passed to
                // savePhoto as the original (faceBm).
                lastBitmap = resultBitmap;

                //按设置保存原图
                if (CameraSettings.isSaveOriginal()) {
                    // The original goes to the photo directory under a separate original-photo
                    // file name. It is added to the media store and scanned only when the JPEG
                    // write succeeds.
                    String file = ModularPaths.getPhotoDirectory() + FileNameUtil.newOriginalPhotoName();
                    if (com.renvozo.library.util.bitmap.BitmapUtil.saveBitmap(resultBitmap, file, Bitmap.CompressFormat.JPEG)) {
                        MediaScanUtils.insertImageToMediaStore(file, BaseApplication.getApplication());
                        MediaScanUtils.broadcastMediaScan(file, BaseApplication.getApplication());
                    }
                }
            }
        }

        @Override
        protected void onPictureCapturedWithFace(@Nullable Bitmap bitmap, int arAnimateTime, @Nullable MTFaceData faceData) {
            // The fill overlay is removed and the auto-remove-spots settings from onDelayedCapture
            // are reset before the result is handled, whether it succeeded or failed.
            disableTorch();
            takePictureController.setAutoRemoveSpots(false, false);

            Bitmap result = bitmap;

            if (camera.isFrontCameraOpened() && !com.renvozo.library.camera.util.CameraPrefs.isAutoMirror(getContext())) {
                result = com.renvozo.library.camera.CameraUtils.mirrorBitmap(result, true);
            }

            // The watermark is drawn only in makeup mode, and applyWatermark also requires the
            // setting and a watermark from the controller.
            if (makeupMode) {
                result = applyWatermark(result);
            }

            // On success lastBitmap becomes the original and the processed bitmap the result. On
            // failure the preview restarts, a toast and a failure report follow, and
            // captureInProgress is released.
            if (com.renvozo.library.util.bitmap.BitmapUtil.isAvailable(result)) {
                savePhoto(lastBitmap, result, faceData);
            } else {
                // 拍照失败的情况
                camera.startPreview();

                ToastUtil.show(AppResources.StringResources.take_picture_fail);

                UniversalAnalytics.reportFailure("美妆自拍拍照");

                cancelCapture();
            }
        }
    };

    /**
     * The guide counts as showing only once it has been built and it reports that it is visible.
     */
    private boolean isGuideShowing() {
        return userGuideController != null && userGuideController.isShowing();
    }

    /*未选中妆容时清除实时妆容，并通知各面板*/
    private void resetPanels() {
        // The live makeup is cleared only when the part panel has no usable makeup and the theme
        // fragment is not shown.
        if (!partMaterialPanel.hasUsableMakeup() && !themeMakeupPanel.isFragmentShown()) {
            takePictureController.clearMakeup();
        }

        themeMakeupPanel.refreshPanel();

        partMaterialPanel.dismissPanelIfNeeded();
    }

    /**
     * Releases the photo lock. onResume, the failed-picture branch and onPhotoSaved call it. If a
     * recording is still running, the shutter and panels are also restored without canceled
     * animations.
     */
    private void cancelCapture() {
        captureInProgress = false;
        if (recordController != null && isRecordTaskRunning()) {
            finishCapture(false);
        }
    }

    /*切换前后摄像头*/
    private void switchCameraFacing() {
        // The configurator is told the new facing before the switch, so that parameters built
        // during the switch use it.
        cameraParamManager.setFrontFacing(!camera.isFrontCameraOpened());
        camera.switchCamera();
    }

    /*关闭相机页*/
    private void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /*打开相册*/
    private void openAlbum() {
        if (getActivity() != null) {
            SelfieEventTracker.AlbumClickStats.reportAlbumClick();
            AlbumExtra albumExtra = new AlbumExtra();
            albumExtra.mFrom = 2;
            albumExtra.mIsCameraFrontOpen = camera.isFrontCameraOpened();
            albumExtra.mBeautyMakeupExtra.mEntrance = 0;
            albumExtra.mFromOtherAppExtra = extra.mFromOtherAppExtra;

            // The album is started with request code 8 only when the calling app expects a result.
            // Otherwise -1 is passed.
            int requestCode = extra.mFromOtherAppExtra.mFromOtherAppNeedResult ? 8 : -1;
            AlbumModuleBridge.startAlbumWithExtra(getActivity(), albumExtra, requestCode);
        }
    }

    /*更多设置弹框*/
    private void showSettingsPopup() {
        // The popup anchors to the top bar's more button, which stays selected while the popup
        // shows. The settings entry opens with request code 1, which onActivityResult checks when
        // it returns.
        final View anchor = topFragment.getMoreButton();

        if (settingsDialog == null) {
            settingsDialog = new CameraMoreSettingPopup(anchor, previewRatio,
                    new CameraMoreSettingPopup.CameraMoreSettingListener() {
                        @Override
                        public void onSettingsClick() {
                            if (getActivity() != null) {
                                UserCenterBridge.startSelfieCameraSetting(SelfieCameraFragment.this, 1);
                            }
                        }

                        @Override
                        public void onDelayModeChanged(DelayMode type) {
                        }

                        @Override
                        public boolean onFlashModeChanged(FlashMode flashMode) {
                            // The boolean results of the flash, ratio and light callbacks tell the
                            // popup whether the change was applied.
                            return SelfieCameraFragment.this.switchFlashMode(flashMode);
                        }

                        @Override
                        public boolean onPreviewRatioChanged(PreviewRatio type) {
                            return SelfieCameraFragment.this.switchPreviewRatio(type);
                        }

                        @Override
                        public boolean onLightChanged(boolean open) {
                            return SelfieCameraFragment.this.setTorchMode(open);
                        }

                        @Override
                        public void onTouchChanged(boolean open) {
                            // The touch toggle updates the fragment flag and locks or unlocks the
                            // focus and flash components.
                            SelfieCameraFragment.this.setPanelsLockedFlag(open);
                        }
                    });

            settingsDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
            settingsDialog.setQuickCameraVisible(true);
        }

        // Shown only when it is not already visible. If showing throws, the exception is printed
        // and the anchor selection and key listener are never set.
        if (!settingsDialog.isShowing()) {
            try {
                settingsDialog.show(camera.isBackCameraOpened(), cameraConfig.isFlashSupported());
                anchor.setSelected(true);
                settingsDialog.setFocusable(true);
                settingsDialog.getContentView().setFocusableInTouchMode(true);
                // Focus is given to the content view so that it receives key events. Any key, back
                // included, then dismisses the popup and consumes the event.
                settingsDialog.getContentView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        settingsDialog.dismissSafely();
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissSettingsPopup() {
        // Dismisses the popup only when it exists and is showing. onPause calls this method.
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            return;
        }

        settingsDialog.dismissSafely();
    }

    private void showFocusHint() {
        // The mask shows right away and hides 150 ms later through mainHandler.
        focusController.show();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusController.hide();
            }
        }, 150);
    }


    /*前置摄像头黑屏的补光*/
    private void maybeEnableTorch() {
        // The overlay is used only when three things hold: the front camera is active, the fill
        // light is on, and no torch request has been sent to the camera.
        if (camera.isFrontCameraOpened() && torchOn && !torchModeSet) {
            overlayController.show();
        }
    }


    private void disableTorch() {
        overlayController.hide();
    }


    /*让中间布局与预览显示区域对齐*/
    private void updateMarginLayout() {
        // Copies the display area's top and bottom margins into the center layout's params and
        // sets them back, which makes the layout take the new margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        params.topMargin = cameraLayout.getMarginTopOfDisplayArea();
        params.bottomMargin = cameraLayout.getMarginBottomOfDisplayArea();
        centerLayout.setLayoutParams(params);
    }


    /*美妆模式下是否有面板展开*/
    private boolean isMakeupPanelOpen() {
        // Always false outside makeup mode, even if a panel view is visible.
        return makeupMode && (themeMakeupPanel.isPanelVisible()
                || beautyPanel.isPanelShowing()
                || partMaterialPanel.isPanelShowing());
    }

    private boolean isArSupported() {
        return ArRecordSupport.isSupported();
    }

    /*页面暂停时停止录制*/
    private void pauseRecording() {
        // Marking the stop as aborted makes the finish callbacks drop the video and skip the
        // failure tip.
        recordAborted = true;
        recordController.stopRecording();
    }

    /*是否正在录制*/
    private boolean isRecordTaskRunning() {
        return recordController.isRecording();
    }

    /*开始录视频*/
    private void startRecording() {
        // The guard keeps a second long press from starting a second recording. finishCapture
        // clears the flag.
        if (!recordingActive) {
            recordingActive = true;
            prepareForRecording();


            RecordComponent.RecordParams recordParams = new RecordComponent.RecordParams(saveDirectory);

            // The video gets the watermark only in makeup mode with the watermark setting on.
            boolean showWatermarkInVideo = makeupMode && CameraSettings.isWatermarkEnabled();
            if (showWatermarkInVideo) {
                // 1000 per mille: the video keeps the watermark at its configured rect size.
                watermarkController.applyVideoWatermark(recordParams, takePictureController.getWatermark(),
                        1000);
            }
            // Recording uses the same frame processors as the current preview, so a video in
            // makeup mode carries the rendered makeup.
            recordController.startRecording(recordParams, getCameraModules());
        }
    }


    /*录制前收起面板和顶部按钮*/
    private void prepareForRecording() {
        // The panel open before recording is stored in activePanelState only in makeup mode.
        // Outside makeup mode it stays null and finishCapture only resets the shutter animation.
        shutterController.setRecording(true);
        shutterController.playPressedAnimation();

        if (makeupMode) {
            activePanelState = panelState;
            bottomFragment.hide();
            switch (panelState) {
                case BEAUTY:
                    beautyPanel.hidePanelAnimated();
                    break;
                case PART_MATERIAL:
                    partMaterialPanel.hidePanel();
                    break;
                case THEME:
                    themeMakeupPanel.hidePanelAnimated();
                    break;
                default:
                    break;
            }
        }

        topFragment.setTopBarVisible(false);
    }

    /**
     * Each call raises the counter, even outside makeup mode. The dialog itself is shown only in
     * makeup mode. Nothing is counted while the fragment has no context.
     */
    private void showLoadingDialog2() {
        if (getContext() == null) {
            return;
        }

        loadingRequestCount++;

        if (!makeupMode) {
            return;
        }

        Debug.c(TAG, "showLoadingDialog()...mLoadingDialogShowRequestCount=" + loadingRequestCount);

        if (loadingDialog == null) {
            loadingDialog = new CommonProgressDialog.Builder(getContext()).setCancelable(false)
                    .create();
        }

        loadingDialog.show();
    }


    private void dismissLoadingDialog2() {
        // The dialog closes once the counter reaches 0. For example, two show calls and one
        // dismiss keep it open, and the second dismiss closes it. The counter is clamped so it
        // cannot go below 0.
        loadingRequestCount -= 1;

        Debug.c(TAG, "dismissLoadingDialog()...mLoadingDialogShowRequestCount=" + loadingRequestCount);

        if (loadingRequestCount <= 0) {
            loadingRequestCount = 0;

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /*保存后的埋点统计*/
    private void saveLastPhoto() {
        SaveAnalytics.PhotoSaveEvents.onPhotoSave();
        SaveAnalytics.PhotoSaveEvents.onFilterValue();
        SaveAnalytics.PhotoSaveEvents.onFaceLiftValues();

        // Makeup material events are sent only when save info exists, and savePhotoInternal sets
        // it only in makeup mode.
        SelfieSession.SelfieSaveInfo saveInfo = SelfieSession.getInstance().getSaveInfo();
        if (saveInfo != null) {
            SaveAnalytics.MakeupSaveEvents.onSaveMaterials(saveInfo.getThemeConcrete(), saveInfo.getMouthType(),
                    saveInfo.getPartMaterials(), SelfieSession.getInstance().getMaterialStatsExtra(),
                    saveInfo.isFavorite());
            SaveAnalytics.MakeupSaveEvents.onAdjustCount(saveInfo.getThemeConcrete(), saveInfo.getPartAlphas());
            SaveAnalytics.MakeupSaveEvents.onMaterialUseCount(saveInfo.getPartMaterials());
        }
    }


    /**
     * Returns the input bitmap when the watermark setting is off or the controller has no
     * watermark. Otherwise it returns the bitmap from drawWatermark.
     */
    private Bitmap applyWatermark(Bitmap inputBitmap) {
        Bitmap resultBitmap = inputBitmap;
        ARWatermark watermark = takePictureController.getWatermark();
        if (CameraSettings.isWatermarkEnabled() && watermark != null) {
            resultBitmap = watermarkController.drawWatermark(watermark, inputBitmap);
        }
        return resultBitmap;
    }

    private void saveAndShare(Bitmap faceBm, Bitmap rectBm) {
        // Nothing is saved without storage permission, only a toast is shown. When space is short,
        // nothing is saved either. In both cases the capture state is released.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show(AppResources.StringResources.permission_alert_message);
            onPhotoSaved(null);
        } else if (SdCardPaths.checkSpaceEnough()) {
            // Saving runs on the shared AsyncRunner executor. SavePhotoTask shows the thumbnail
            // before it starts and calls onPhotoSaved with the path or null when it ends.
            new SavePhotoTask(this, faceBm, rectBm)
                    .executeOnExecutor(AsyncRunner.getExecutor(), new Void[0]);
        } else {
            onPhotoSaved(null);
        }
    }

    private void savePhoto(Bitmap faceBm, Bitmap rectBm, MTFaceData faceData) {
        // Photos always go through savePhotoInternal with isVideo false and no path.
        savePhotoInternal(false, null, faceBm, rectBm, faceData);
    }

    /**
     * The dark fill-light tip appears at most once per fragment. It needs at least one face, a
     * brightness below 70, the camera.isFrontCameraOpened() condition, and the front fill light setting off.
     */
    private void checkFrontDarkFill(@Nullable MTFaceData faceData, int brightness) {
        if (darkFillTipShown
                || faceData == null
                || faceData.getFaceCounts() <= 0
                || brightness >= 70
                || !camera.isFrontCameraOpened()
                || CameraSettings.isFrontFillLightOn()) {
            return;
        }
        // The flag is set before the toast, so every later reading returns at the first check. For
        // example, brightness 69 with one face on the front camera shows the tip, and 70 does not.
        darkFillTipShown = true;
        showToast(AppResources.StringResources.front_dark_fill_light);
    }

    /*拍照逻辑*/
    private void takePicture(CameraStatistics.TakeType type) {
        // While the guide shows, the tap only dismisses it and no photo is taken.
        if (dismissUserGuide()) {
            return;
        }

        if (isCameraBusy() || recordingActive) return;

        // captureInProgress is set before the countdown, so isCameraBusy rejects further taps,
        // volume keys and bar buttons during the countdown. If canTakePicture is false, nothing
        // happens.
        if (camera.canTakePicture()) {
            captureInProgress = true;
            takeType = type;
            timerController.startCountdown(new TimingComponent.DelayCallback() {
                @Override
                public void onCountdownFinished(DelayMode mode) {
                    onDelayedCapture(mode);
                }
            });
        }
    }

    /*拍照*/
    private void onDelayedCapture(DelayMode mode) {
        //前置补光
        maybeEnableTorch();

        showFocusHint();
        //亮白磨皮&瑕疵
        takePictureController.setAutoRemoveSpots(beautyPanel.isFaceLiftEnabled(), watermarkEnabled);

        //高品质拍照
        zoomComponent.setPreviewOptions(CameraSettings.isHighResolutionCapture(), true);

        camera.stopPreview();

        // Statistics are logged with the countdown mode the timer passed back.
        reportCapture(mode);
    }


    /*切换面板状态*/
    private void switchPanelState(SelfieCameraPanelState state) {
        // Calling with the current state does nothing. Otherwise the outer switch hides the
        // current panel and the inner switch shows the target. For example, NONE to THEME shows
        // the toolbar, hides the bottom bar, opens the theme panel and selects the theme tab with
        // true.
        if (this.panelState != state) {

            switch (this.panelState) {
                case BEAUTY: {
                    this.beautyPanel.hidePanelAnimated();
                    switch (state) {
                        // selectCustomMakeup and selectTheme get false only when the change comes
                        // from BEAUTY. From NONE or from the other makeup panel they get true.
                        case PART_MATERIAL: {
                            this.partMaterialPanel.showPanel();
                            this.bottomFragment.selectCustomMakeup(false);
                        }
                        break;

                        case THEME: {
                            this.themeMakeupPanel.showPanelAnimated();
                            this.bottomFragment.selectTheme(false);
                        }
                        break;

                        case NONE: {
                            this.setBottomBarVisible(true);
                            this.setToolbarVisible(false);
                        }
                        break;

                        default:
                            break;
                    }
                }
                break;

                case PART_MATERIAL: {
                    this.partMaterialPanel.hidePanel();
                    switch (state) {
                        case BEAUTY: {
                            this.beautyPanel.showAndNotify();
                        }
                        break;

                        case THEME: {
                            this.themeMakeupPanel.showPanelAnimated();
                            this.bottomFragment.selectTheme(true);
                        }
                        break;

                        case NONE: {
                            this.setToolbarVisible(false);
                            this.setBottomBarVisible(true);
                        }
                        break;

                        default:
                            break;
                    }
                }
                break;

                case THEME: {
                    this.themeMakeupPanel.hidePanelAnimated();
                    switch (state) {
                        case BEAUTY: {
                            this.beautyPanel.showAndNotify();
                        }
                        break;

                        case PART_MATERIAL: {
                            this.partMaterialPanel.showPanel();
                            this.bottomFragment.selectCustomMakeup(true);
                        }
                        break;

                        case NONE: {
                            this.setToolbarVisible(false);
                            this.setBottomBarVisible(true);
                        }
                        break;

                        default:
                            break;
                    }
                }
                break;

                case NONE: {
                    this.setToolbarVisible(true);
                    this.setBottomBarVisible(false);
                    switch (state) {
                        case BEAUTY: {
                            this.beautyPanel.showAndNotify();
                        }
                        break;

                        case PART_MATERIAL: {
                            this.partMaterialPanel.showPanel();
                            this.bottomFragment.selectCustomMakeup(true);
                        }
                        break;

                        case THEME: {
                            this.themeMakeupPanel.showPanelAnimated();
                            this.bottomFragment.selectTheme(true);
                        }
                        break;

                        default:
                            break;
                    }
                }
                break;

                default:
                    break;
            }

            this.panelState = state;
            // The focus and flash controls on the preview are enabled only when no panel is open,
            // which means state is NONE.
            this.setPreviewOverlayVisible(!(state != SelfieCameraPanelState.NONE));
        }
    }


    /*按入参选中主题妆或部位素材*/
    private void applyExtraMakeup(final boolean canAnimate) {
        MTBaseActivity.isFastClick(300L);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ThemeMakeupExtra extra = SelfieCameraFragment.this.extra.mThemeMakeupExtra;
                if (extra.useForTheme()) {
                    if (ThemeMakeupFragment.isValidRequest(extra.mCategoryId,
                            extra.mMakeupId)) {
                        switchPanelState(SelfieCameraPanelState.THEME);
                        if (canAnimate) {
                            themeMakeupPanel.updateExtra(extra);
                        }
                    } else {
                        themeMakeupPanel.pauseFragment();
                    }
                } else if (extra.useForPart()) {
                    if (MaterialFragment.isValidRequest(extra.mPartPosition,
                            extra.mMaterialId)) {
                        switchPanelState(SelfieCameraPanelState.PART_MATERIAL);
                        if (canAnimate) {
                            partMaterialPanel.updateExtra(extra);
                        }
                    } else {
                        partMaterialPanel.refresh();
                    }
                }
            }
        });
    }

    /**
     * Builds the SelfieSession requests for a photo or video and then routes the capture. Videos
     * and photos without auto-save open the share screen. Photos with auto-save are written
     * through saveAndShare.
     */
    private void savePhotoInternal(boolean isVideo, String path,
                                   Bitmap faceBm, Bitmap rectBm, MTFaceData faceData) {

        SelfieSession.SaveRequest selfieSession = new SelfieSession.SaveRequest();

        // The facing is stored as null when no camera has been opened yet.
        selfieSession.setCameraFacing(cameraConfig != null ? cameraConfig.getFacing() : null);

        // The mode is read from the stored settings here, not from the makeupMode field.
        selfieSession.setMakeupMode(CameraSettings.isMakeupMode());

        selfieSession.setIsPhoto(!isVideo);

        int[] faceLiftValue = null;
        if (makeupMode) {
            faceLiftValue = beautyPanel.getBeautyValues();
            selfieSession.setFaceLiftValues(faceLiftValue);
            selfieSession.setFilterSettings(beautyPanel.getCurrentFilter());
        } else {
            // Outside makeup mode the face-lift values come from stored settings and are indexed
            // by FaceLiftPart ordinal. Any FaceLiftPart not listed below stays 0.
            faceLiftValue = new int[FaceLiftPart.values().length];
            faceLiftValue[FaceLiftPart.SMOOTH.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.SMOOTH);
            faceLiftValue[FaceLiftPart.WHITEN.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.WHITEN);
            faceLiftValue[FaceLiftPart.BIG_EYE.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.BIG_EYE);
            faceLiftValue[FaceLiftPart.THIN_FACE.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.THIN_FACE);
            faceLiftValue[FaceLiftPart.CHIN.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.CHIN);
            faceLiftValue[FaceLiftPart.NOSE.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.NOSE);
            faceLiftValue[FaceLiftPart.MOUTH.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.MOUTH);
            faceLiftValue[FaceLiftPart.EYE_DISTANCE.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.EYE_DISTANCE);
            faceLiftValue[FaceLiftPart.SMALL_FACE.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.SMALL_FACE);
            faceLiftValue[FaceLiftPart.NARROW_FACE.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.NARROW_FACE);
            faceLiftValue[FaceLiftPart.HAIR_LINE.ordinal()] = CameraSettings.getFaceLiftValue(FaceLiftPart.HAIR_LINE);

            selfieSession.setFaceLiftValues(faceLiftValue);
        }

        // The save info holds either the theme concrete or the part materials, depending on the
        // bottom mode. The favorite flag is false for a null or "none" theme makeup.
        if (makeupMode) {
            SelfieSession.SelfieSaveInfo info = new SelfieSession.SelfieSaveInfo();
            if (bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.THEME) {
                info.setThemeConcrete(themeMakeupPanel.getStateStore().getThemeMakeup());
                ThemeMakeupConcrete themeMakeupConcrete = themeMakeupPanel.getStateStore().getThemeMakeup();
                if (ThemeMakeupCategoryManager.isNoneMakeup(themeMakeupConcrete) || themeMakeupConcrete == null) {
                    info.setFavorite(false);
                } else {
                    info.setFavorite(themeMakeupConcrete.getIsFavorite());
                }
            } else if (bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.CUSTOM_MAKEUP) {
                info.setPartMaterials(partMaterialPanel.getMakeupStatsRecorder().getMaterialIds());
                info.setPartAlphas(partMaterialPanel.getMakeupStatsRecorder().getAlphas());
                info.setMouthType(partMaterialPanel.getMakeupStatsRecorder().getMouthType());
                info.setFavorite(partMaterialPanel.getMakeupStatsRecorder().hasRealTimeMaterials());
            }
            SelfieSession.getInstance().setSaveInfo(info);
        }

        // Only photos carry face data, and SavePhotoTask reads it later from the session.
        if (!isVideo) {
            selfieSession.setFaceData(faceData);
        }
        SelfieSession.getInstance().setSaveRequest(selfieSession);

        if (isVideo) {
            recordingActive = true;
            SelfieSession.VideoRequest videoRequest = new SelfieSession.VideoRequest();
            videoRequest.setPath(path);
            videoRequest.setDuration(recordSeconds);
            SelfieSession.getInstance().setVideoRequest(videoRequest);
        } else {
            // captureInProgress stays set until onPhotoSaved or the cancelCapture in onResume
            // releases it, so the camera counts as busy while the share screen is open.
            captureInProgress = true;
            SelfieSession.PhotoRequest photoRequest = new SelfieSession.PhotoRequest();
            photoRequest.setResultBitmap(rectBm);
            photoRequest.setOriginalBitmap(faceBm);
            photoRequest.setBlemishRemoval(beautyPanel.isFaceLiftEnabled());
            SelfieSession.getInstance().setPhotoRequest(photoRequest);
        }

        if (isVideo) {
            reportRecordStats(faceLiftValue);
        }
        reportMakeupStats(isVideo);

        // For example, a photo with auto-save on is written here and the thumbnail is shown, while
        // a video always opens the share screen with request code -1.
        if (isVideo || !CameraSettings.isAutoSaveEnabled()) {
            SelfieCameraShareActivity.start(getActivity(), -1);
            ActivityTransitions.clearTransition(getActivity());
        } else {
            saveAndShare(faceBm, rectBm);
        }
    }

    private void reportRecordStats(int[] args) {
        // The makeup id is reported only in makeup mode with the theme tab active and a selected
        // concrete.
        String themeMakeupStr = null;
        if (makeupMode && bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.THEME) {
            ThemeMakeupConcrete themeMakeupConcrete = themeMakeupPanel.getSelectionHolder().getConcrete();
            if (themeMakeupConcrete != null) {
                themeMakeupStr = themeMakeupConcrete.getMakeupId();
            }
        }
        // hasMakeup follows the same rule as reportCapture: in theme mode the theme fragment must
        // be shown, and in custom mode the part panel must have usable makeup.
        boolean hasMakeup = false;
        if (makeupMode) {
            if (bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.THEME) {
                hasMakeup = themeMakeupPanel.isFragmentShown();
            } else if (bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.CUSTOM_MAKEUP) {
                hasMakeup = partMaterialPanel.hasUsableMakeup();
            }
        }
        SelfieSession.getInstance().setHasMakeup(hasMakeup);
        SelfieEventTracker.VideoTakenStats.reportVideoTaken(recordSeconds, args, hasMakeup, themeMakeupStr,
                SelfieSession.getInstance().getVideoStatsExtra());
    }

    /*切换闪光模式*/
    private boolean switchFlashMode(FlashMode flashMode) {
        // The flash mode is saved in the configurator only when the camera accepts it, so a
        // rejected mode is not reapplied later.
        boolean ret = camera.setFlashMode(flashMode.sdkFlashMode);
        if (ret) {
            cameraParamManager.setFlashMode(flashMode.sdkFlashMode);
        }
        return ret;
    }

    /*切换画幅*/
    private boolean switchPreviewRatio(PreviewRatio ratio) {
        boolean ret = false;
        // The change is applied only when the camera is open and not busy. Otherwise it
        // returns false and leaves previewRatio and the stored setting unchanged.
        if (!camera.isCameraProcessing() && camera.isCameraOpened()) {
            previewRatio = ratio;
            cameraParamManager.setPreviewRatio(previewRatio);

            CameraSettings.setPreviewRatio(previewRatio);

            //修改预览尺寸
            MTCamera.PreviewParams params = camera.getPreviewParams();
            params.previewMarginTop = ratio.getPreviewMarginTop();
            params.aspectRatio = ratio.getSdkAspectRatio();
            camera.setPreviewParams(params);
            ret = true;
        }
        return ret;
    }

    /*美妆页的美妆引导*/
    private boolean showUserGuide(final Runnable runnable) {
        // Returns true only when the guide was shown now. When guides are globally off, the custom
        // guide is marked shown so it is never offered later.
        if (!showUserGuide) {
            if (!AppModuleBridge.isGuideEnabled()) {
                MakeupPrefs.markCustomGuideShown();
            }
            return false;
        } else {
            showUserGuide = false;
            MakeupPrefs.markCustomGuideShown();
            UserGuide.Builder builder = new UserGuide.Builder(getActivity())
                    .setContainerId(android.R.id.content)
                    .setCancelable(true)
                    .setShowSkip(false)
                    .setListener(new UserGuideListener() {
                        @Override
                        public void onDismiss() {
                            // On dismiss the bottom tab comes back first, and then the runnable,
                            // if any, applies the extra makeup.
                            bottomFragment.showTab();
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
            builder.setSteps(new UserGuideStep[]{new ModeGuide(AppResources.IdResources.selfie_mode_dot_view)});
            userGuideController = builder.build();
            userGuideController.show();
            // The bottom tab stays hidden while the guide covers the screen.
            bottomFragment.hideTab();
            return true;
        }
    }

    /*展示预览略缩图*/
    private void showCapturedPreview(Bitmap bitmap) {
        // Called before the background save starts, so the thumbnail appears while the file is
        // still being written.
        topFragment.setAlbumBitmap(bitmap);
    }

    private void initTakePictureController(MTCamera.CameraConfig config) {
        // Creates nothing when the fragment has no activity. Real-time rendering starts disabled.
        if (getActivity() != null) {
            takePictureController = new MakeupCameraController(getActivity(), config, zoomComponent.getPreviewManager(),
                    new MakeupCameraController.Callback() {
                        @Override
                        public void onMakeupReady() {
                            // Sent when a material starts loading.
                            showLoadingDialog2();
                        }

                        @Override
                        public void onMaterialApplied(SelectedMakeup material, boolean materialChanged) {
                            // The tip is shown only for a makeup that actually changed.
                            if (materialChanged) {
                                themeMakeupPanel.showMakeupTip();
                            }
                        }

                        @Override
                        public void onMaterialLost(SelectedMakeup material) {
                            // The lost makeup is replaced by the "none" entry.
                            themeMakeupPanel.resumeFragment();
                        }

                        @Override
                        public void onThemeMaterialLost(SelfieMaterialManager materialManager) {
                            // Only the parts whose materials failed are reset to empty.
                            ThemeMakeupResolver.ParseResult result = materialManager.getResult();
                            if (result != null && result.getFailedMaterials() != null) {
                                partMaterialPanel.applyMaterials(result.getFailedMaterials());
                            }
                        }

                        @Override
                        public void onRenderFinished() {
                            dismissLoadingDialog2();
                        }

                        @Override
                        public boolean isTaskRunning() {
                            // The controller sees a task running until the local material copy has
                            // finished.
                            return !localMaterialManager.isCopyDone();
                        }
                    });
            takePictureController.setRealTimeEnabled(false);
        }
    }

    /*拍照统计*/
    private void reportCapture(DelayMode mode) {
        // hasMakeup stays false outside makeup mode. The face count is the latest one from the
        // brightness listener, or 0 when no face data has arrived yet.
        boolean hasMakeup = false;
        if (makeupMode) {
            if (bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.THEME) {
                hasMakeup = themeMakeupPanel.isFragmentShown();
            } else if (bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.CUSTOM_MAKEUP) {
                hasMakeup = partMaterialPanel.hasUsableMakeup();
            }
        }
        SelfieSession.getInstance().setHasMakeup(hasMakeup);
        CameraStatistics.PhotoTakenStatistics.logPhotoTakenFromEntrance(camera.isBackCameraOpened(), takeType, mode,
                flashComponent.getExposureState(), previewRatio, hasMakeup, makeupMode, extra.mStatisticFrom);
        CameraStatistics.FaceNumStatistics.reportFaceCount(faceData != null ? faceData.getFaceCounts() : 0);
    }

    private void applyPreviewRatio(PreviewRatio ratio) {
        // Only FULL_SCREEN puts the shutter in fullscreen mode. 1:1 and 4:3 turn it off, and other
        // ratios leave it as it is.
        switch (ratio) {
            case FULL_SCREEN:
                shutterController.setFullscreenMode(true);
                break;
            case _1_1:
            case _4_3:
                shutterController.setFullscreenMode(false);
                break;
            default:
                break;
        }

        // The panels and bars may not exist yet when this runs from a camera callback, so each one
        // is null-checked.
        if (topFragment != null) {
            topFragment.setPreviewRatio(previewRatio);
        }

        if (bottomFragment != null) {
            bottomFragment.setPreviewRatio(previewRatio);
        }

        if (beautyPanel != null) {
            beautyPanel.updateBackground(previewRatio);
        }

        if (themeMakeupPanel != null) {
            themeMakeupPanel.onRatioChanged(previewRatio);
        }

        if (partMaterialPanel != null) {
            partMaterialPanel.onPreviewRatioChanged(previewRatio);
        }
    }

    private void showToast(@StringRes int resId) {
        if (getActivity() != null) {
            // Resolving the string needs an activity, so without one no toast is shown.
            showToast(getActivity().getString(resId));
        }
    }

    private void showToast(String tip) {
        // The vertical offset is the top bar height plus the toast margin, which places the toast
        // just below the top bar.
        ToastUtil.show(tip,
                getResources().getDimensionPixelSize(AppResources.DimenResources.camera_top_height)
                        + getResources().getDimensionPixelSize(AppResources.DimenResources.camera_toast_top_margin));
    }

    /*出现移除底部导航*/
    private void setBottomBarVisible(boolean visible) {
        // The bottom fragment is shown or hidden without any panel state change.
        if (visible) {
            bottomFragment.show();
        } else {
            bottomFragment.hide();
        }
    }

    /**
     * Creates a new instance.
     *
     * @return A new instance of fragment SelfieCameraFragment.
     */
    public static SelfieCameraFragment newInstance(CameraExtra extra) {
        SelfieCameraFragment fragment = new SelfieCameraFragment();
        // The extra is packed into the arguments by createArguments, so it survives fragment
        // re-creation.
        fragment.setArguments(createArguments(extra));
        return fragment;
    }

    private void initFilterComponent(MTCamera.CameraConfig config) {
        // Builds both the filter component and the beauty panel, or neither when there is no
        // activity.
        if (getActivity() != null) {
            filterComponent = new FilterComponent(config, new FilterRendererProxy.RendererListener() {
                @Override
                public void onFilterLoaded(int i, String str) {
                    // A filter load error reaches the panel with the error code converted to a
                    // string.
                    beautyPanel.onFilterMaterialError("" + i);
                }
            });
            beautyPanel = new BeautyFilterPanel(getActivity(), filterComponent,
                    new BeautyFilterPanel.PanelCallback() {
                        @Override
                        public void onPanelShow() {
                            showLoadingDialog2();
                        }

                        @Override
                        public void onAlphaChanged(float value) {
                            // Smoothing is scaled down to 80 percent of the panel value. For
                            // example, 0.5 becomes 0.4, while whitening below passes the value
                            // unchanged.
                            exposureComponent.adjustSmoothEffect(0.8f * value);
                        }

                        @Override
                        public void onFaceLiftChanged(FaceLiftPart part, float value) {
                            takePictureController.adjustFaceLift(part, value);
                        }

                        @Override
                        public void onFilterStateChanged(boolean filterChanged) {
                            takePictureController.enableInnerFilter(filterChanged);
                        }

                        @Override
                        public void onPanelHide() {
                            dismissLoadingDialog2();
                        }

                        @Override
                        public void onIntensityChanged(float value) {
                            exposureComponent.adjustWhitenEffect(value);
                        }

                        @Override
                        public boolean isFilterLocked() {
                            // Filter changes stay locked until the local material copy has
                            // finished.
                            return !localMaterialManager.isCopyDone();
                        }
                    });
        }

    }

    private void onVideoRecorded(String path) {
        // Videos carry only the file path. No bitmaps or face data are passed.
        savePhotoInternal(true, path, null, null, null);
    }

    /*工具条控件显示隐藏*/
    private void setToolbarVisible(boolean visible) {
        if (visible) {
            // The toolbar belongs to the shutter animation view. switchPanelState shows it while a
            // panel is open.
            shutterController.showToolbar();
        } else {
            shutterController.hideToolbar();
        }
    }

    private void initRecordController(MTCamera.CameraConfig config) {
        // Without record support the recorder stays null.
        if (isArSupported()) {
            recordController = new RecordingComponent(config, recordListener);
        }
    }


    private void onPhotoSaved(String path) {
        // An empty or null path means nothing was saved, so only a successful save sends the save
        // statistics. The thumbnail, preview, session and capture lock are reset in every case.
        if (!TextUtils.isEmpty(path)) {
            saveLastPhoto();
        }

        topFragment.setAlbumBitmap((Bitmap) null);
        camera.startPreview();
        SelfieSession.getInstance().clear();
        cancelCapture();
    }


    /*非触屏拍照时更新预览上的按钮*/
    private void setPreviewOverlayVisible(boolean visible) {
        // In touch-to-take mode the focus and flash controls stay disabled whatever the panel
        // state.
        if (!fillLightDisabled) {
            captureComponent.setFocusEnabled(visible);
            flashComponent.setEnabled(visible);
        }
    }

    private boolean setTorchMode(boolean on) {
        boolean ret = true;
        // When cameraConfig.isFlashSupported() holds, the request goes to the camera with "torch" or "off", the
        // standard camera flash-mode strings, and torchOn only changes if the camera accepts it.
        // Otherwise torchOn is just stored and maybeEnableTorch shows the color overlay instead.
        if (cameraConfig != null && cameraConfig.isFlashSupported()) {
            // torchModeSet is set before the request, so even a rejected request stops
            // maybeEnableTorch from using the overlay from then on.
            torchModeSet = true;
            String torchMode = on ? "torch" : "off";
            ret = camera.setFlashMode(torchMode);

            if (ret) {
                torchOn = on;
                cameraParamManager.setTorchMode(torchMode);
            }
        } else {
            torchOn = on;
        }
        return ret;
    }


    /*设置触屏拍照*/
    private void setPanelsLockedFlag(boolean locked) {
        // The flag makes a preview tap take a photo. The focus and flash controls are turned off
        // for as long as it is set.
        fillLightDisabled = locked;
        captureComponent.setFocusEnabled(!locked);
        flashComponent.setEnabled(!locked);
    }

    /*切换美妆模式*/
    private void setMakeupMode(boolean makeupMode) {
        this.makeupMode = makeupMode;
        // Entering makeup mode re-shows the remembered panel without animation and plays sunset
        // when a panel was open. With no panel, the bottom panel is shown and the guide may
        // appear.
        if (this.makeupMode) {
            if (panelState != SelfieCameraPanelState.NONE) {
                shutterController.playSunsetAnimation();
            }
            switch (panelState) {
                case BEAUTY:
                    beautyPanel.showPanel(false);
                    break;
                case PART_MATERIAL:
                    partMaterialPanel.showPanelAnimated(false);
                    break;
                case THEME:
                    themeMakeupPanel.showPanel(false);
                    break;
                default:
                    bottomFragment.showPanel(false);
                    showUserGuide((Runnable) null);
                    break;
            }
            // The frame processors are replaced in both branches, because getCameraModules returns
            // a different set for each mode.
            zoomComponent.setPreviewCallbacks(getCameraModules());
        } else {
            // Leaving makeup mode hides every panel without animation. If a panel was open, the
            // preview controls are re-enabled. panelState keeps its value for the next return.
            bottomFragment.hidePanel(false);

            beautyPanel.hidePanel(false);
            partMaterialPanel.hidePanelAnimated(false);
            themeMakeupPanel.hidePanel(false);

            if (panelState != SelfieCameraPanelState.NONE) {
                shutterController.resumeSunriseAnimation();
                setPreviewOverlayVisible(true);
            }
            zoomComponent.setPreviewCallbacks(getCameraModules());
        }
        // FPS statistics run only while makeup mode is on.
        CameraFpsStatistics.getInstance().setRunning(this.makeupMode);
    }


    /*统计bottomFragment不同状态下的美妆统计*/
    private void reportMakeupStats(boolean isVideo) {
        // Nothing is reported outside makeup mode. The theme or part fields stay null when the
        // bottom mode does not select them.
        if (makeupMode) {
            ThemeMakeupConcrete themeMakeupConcrete = null;
            MouthType mouthType = null;
            HashMap<PartPosition, Long> partMap = null;
            boolean isThemeInstalled = false;
            if (bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.THEME) {
                themeMakeupConcrete = themeMakeupPanel.getStateStore().getThemeMakeup();
                if (ThemeMakeupCategoryManager.isNoneMakeup(themeMakeupConcrete) || themeMakeupConcrete == null) {
                    isThemeInstalled = false;
                } else {
                    isThemeInstalled = themeMakeupConcrete.getIsFavorite();
                }
            } else if (bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.CUSTOM_MAKEUP) {
                mouthType = partMaterialPanel.getMakeupStatsRecorder().getMouthType();
                partMap = partMaterialPanel.getMakeupStatsRecorder().getMaterialIds();
                isThemeInstalled = partMaterialPanel.getMakeupStatsRecorder().hasRealTimeMaterials();
            }
            SelfieEventTracker.MaterialUseStats.reportAllMaterialUse(themeMakeupConcrete,
                    mouthType, partMap, isVideo, isThemeInstalled);
        }
    }

    private void finishCapture(boolean canceled) {
        // Clears both recording flags so the next long press can start again and no stale abort
        // mark carries over.
        recordingActive = false;
        recordAborted = false;

        shutterController.setRecording(false);

        // After a recording in makeup mode the stored panel comes back, animated as canceled or
        // not. The stored state is then cleared, so a second call only resets the shutter.
        if (activePanelState != null) {
            switch (activePanelState) {
                case BEAUTY:
                    beautyPanel.showPanel(canceled);
                    break;
                case PART_MATERIAL:
                    partMaterialPanel.showPanelAnimated(canceled);
                    break;
                case THEME:
                    themeMakeupPanel.showPanel(canceled);
                    break;
                default:
                    break;
            }

            // With no panel open before recording, the bottom panel returns and the shutter press
            // animation is reset or cancelled. With a panel, the toolbar returns, or sunset plays
            // for a normal finish.
            if (activePanelState == SelfieCameraPanelState.NONE) {
                bottomFragment.showPanel(canceled);
                if (canceled) {
                    shutterController.playCancelPressedAnimation();
                } else {
                    shutterController.resetPressedAnimation();
                }
            } else {
                if (canceled) {
                    shutterController.showToolbar();
                } else {
                    shutterController.playSunsetAnimation();
                }
            }

            activePanelState = null;
        } else if (canceled) {
            shutterController.playCancelPressedAnimation();
        } else {
            shutterController.resetPressedAnimation();
        }

        // The top bar hidden by prepareForRecording is always shown again.
        topFragment.setTopBarVisible(true);
    }


    /*初始化本地素材*/
    private void initLocalMaterial() {
        // The loader raises the loading counter when a copy is needed and lowers it when the copy
        // ends.
        localMaterialManager = new LocalMaterialLoader(new LocalMaterialLoader.CopyCallback() {
            @Override
            public void onCopyNeeded() {
                showLoadingDialog2();
            }

            @Override
            public void onCopyFinished(boolean success) {
                dismissLoadingDialog2();
                // After the copy the current filter is applied again, and the makeup that matches
                // the bottom mode is applied. If none is usable, the makeup is cleared.
                beautyPanel.applyCurrentFilter();
                if (bottomFragment.getMode() == SelfieCameraBottomFragment.Mode.THEME) {
                    if (themeMakeupPanel.isFragmentShown()) {
                        takePictureController.setMaterial(themeMakeupPanel.getSelectionHolder());
                        return;
                    }
                } else if (partMaterialPanel.hasUsableMakeup()) {
                    takePictureController.setThemeMaterial(partMaterialPanel.getPartMaterialSelection());
                    return;
                }
                takePictureController.clearMakeup();
            }
        });
    }

    private void initThemePanel() {
        // Creates nothing without an activity. The panel's open and close events raise and lower
        // the loading counter, and selection or alpha changes go straight to the controller.
        if (getActivity() != null) {
            themeMakeupPanel = new RealTimeMakeupPanel(getActivity(), new RealTimeMakeupPanel.PanelCallback() {
                @Override
                public void onPanelOpened() {
                    showLoadingDialog2();
                }

                @Override
                public void onAlphaChanged(int value) {
                    takePictureController.adjustMakeupEffectAlpha(value);
                }

                @Override
                public void onSelectionChanged(SelectedMakeup extra) {
                    takePictureController.setMaterial(extra);
                }

                @Override
                public void onPanelClosed() {
                    dismissLoadingDialog2();
                }
            });
        }
    }

    private void initPartPanel() {
        // Part selections reach the controller as a SelfieMaterialManager, and alpha changes per
        // part position go straight to adjustPartEffectAlpha.
        if (getActivity() != null) {
            partMaterialPanel = new PartMaterialPanel(getActivity(),
                    new PartMaterialPanel.PartMaterialPanelListener() {
                        @Override
                        public void onPanelClosed() {
                            showLoadingDialog2();
                        }

                        @Override
                        public void onAlphaChanged(PartPosition position, int progress) {
                            takePictureController.adjustPartEffectAlpha(position, progress);
                        }

                        @Override
                        public void onMakeupChanged(SelfieMaterialManager material) {
                            takePictureController.setThemeMaterial(material);
                        }

                        @Override
                        public void onPanelOpened() {
                            dismissLoadingDialog2();
                        }
                    });
        }
    }

    private void initTopFragment() {
        // The child fragment is found by id in the inflated layout, so this must run after the
        // view exists, as it does from onViewCreated.
        topFragment = (CameraTopFragment) getChildFragmentManager()
                .findFragmentById(AppResources.IdResources.camera_top_frag);
        topFragment.setListener(new CameraTopFragment.TopBarListener() {
            @Override
            public boolean isBusy() {
                // The top bar asks this before acting, so its buttons are ignored during a capture
                // or an animation.
                return isCameraBusy();
            }

            @Override
            public void onHomeClick() {
                closeActivity();
            }

            @Override
            public void onAlbumClick() {
                openAlbum();
            }

            @Override
            public void onSwitchCameraClick() {
                switchCameraFacing();

                SelfieEventTracker.TowardBackClickStats.reportTowardBackClick();
            }

            @Override
            public void onMoreClick() {
                SelfieEventTracker.SetClickStats.reportSetClick();
                showSettingsPopup();
            }
        });
    }

    private void initBottomFragment() {
        // The bottom fragment comes from the inflated layout. Its tab starts disabled, and
        // onShutterClicked enables it 300 ms after the entry animation.
        bottomFragment = (SelfieCameraBottomFragment) getChildFragmentManager()
                .findFragmentById(AppResources.IdResources.camera_bottom_frag);
        bottomFragment.setListener(new SelfieCameraBottomFragment.PanelListener() {
            @Override
            public void onModeChanged(SelfieCameraBottomFragment.Mode mode) {
                switch (mode) {
                    case THEME:
                        // Switching to the theme tab pauses the theme fragment when it has no
                        // selection configs. Otherwise its selection is applied at once. The
                        // custom tab follows the same pattern with the part panel.
                        if (!themeMakeupPanel.hasSelectionConfigs()) {
                            themeMakeupPanel.pauseFragment();
                        } else {
                            takePictureController.applyMaterialNow(themeMakeupPanel.getSelectionHolder());
                        }
                        break;

                    case CUSTOM_MAKEUP:
                        if (!partMaterialPanel.hasUsableMakeup()) {
                            partMaterialPanel.refresh();
                        } else {
                            takePictureController.applyThemeMaterialNow(partMaterialPanel.getPartMaterialSelection());
                        }
                        break;
                    default:
                        break;
                }

                SelfieEventTracker.ShootModeStats.reportShootModeClick(mode);
            }

            @Override
            public boolean isProcessing() {
                return isCameraBusy();
            }

            @Override
            public void onBeautyClicked() {
                switchPanelState(SelfieCameraPanelState.BEAUTY);
                SelfieEventTracker.BeautyEntryStats.reportBeautyEntryClick(bottomFragment.getMode());
            }

            @Override
            public void onThemeClicked() {
                switchPanelState(SelfieCameraPanelState.THEME);
                SelfieEventTracker.ThemeButtonClickStats.reportThemeButtonClick();
            }

            @Override
            public void onCustomMakeupClicked() {
                switchPanelState(SelfieCameraPanelState.PART_MATERIAL);
                SelfieEventTracker.DzzrMakeupClickStats.reportDzzrMakeupClick();
            }
        });
        if (!makeupMode) {
            bottomFragment.hidePanel(false);
        }
        bottomFragment.setTabEnabled(false);
    }

    private void updateLayoutSize() {
        // The space left below a 4:3 preview area spanning the screen width. For example, 1080 by
        // 1920 gives 1920 - 1440 = 480 pixels for the shutter placement.
        int privatePixel = screenHeight - screenWidth * 4 / 3;
        bottomFragment.onPanelHeightChanged(privatePixel);   //设置拍照按钮相对位置
        updateShutterLayout();
        if (themeMakeupPanel != null) {
            themeMakeupPanel.updateLayoutForRatio(screenHeight, previewRatio);
        }

        if (partMaterialPanel != null) {
            partMaterialPanel.updatePreviewRatio(screenHeight, previewRatio);
        }

        if (beautyPanel != null) {
            beautyPanel.updateLayout(screenHeight, previewRatio);
        }
    }

    private void updateShutterLayout() {
        int m = getResources().getDimensionPixelSize(AppResources.DimenResources.camera_take_photo_ibtn_size);
        int n = (int) com.renvozo.library.util.res.ResourceDirs.getDimension(AppResources.DimenResources.selfie_camera_take_photo_btn_bottom_margin);

        // The bottom height is screen width times the module's bottom ratio. For example, a width
        // of 1080 and a ratio of 0.4 give 432 pixels.
        int bottomHeight = (int) (AppModuleBridge.getScreenWidth() * AppModuleBridge.getBottomRatio());
        int shutterColor = AppModuleBridge.getShutterColor();
        // The shutter's select button uses the darker color resource when the module reports a
        // dark style.
        int selectBtnColor = AppModuleBridge.isDarkStyle()
                ? AppResources.ColorResources.color070707 : AppResources.ColorResources.color383838;

        shutterController.setupLayout(shutterColor, bottomHeight, selectBtnColor, m, n);
    }

    /*进场动画结束后的处理*/
    private void onShutterClicked() {
        // In makeup mode, when the guide appears, the extra makeup is applied with animation after
        // the guide is dismissed. Otherwise it is applied now without animation. Outside makeup
        // mode no extra is applied.
        if (makeupMode && !showUserGuide(new Runnable() {
            @Override
            public void run() {
                applyExtraMakeup(true);
            }
        })) {
            applyExtraMakeup(false);
        }

        // After 300 ms the panels are reset and the bottom tab becomes usable.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetPanels();
                bottomFragment.setTabEnabled(true);
            }
        }, 300);
    }


    @Override
    protected void onPrepare() {
        // The settings are loaded before super.onPrepare, because the camera setup reads
        // previewRatio, makeupMode and the fill-light choice.
        watermarkEnabled = MakeupConfig.isWatermarkEnabled();
        torchOn = CameraSettings.isFrontFillLightOn();
        previewRatio = CameraSettings.getPreviewRatio();

        makeupMode = CameraSettings.isMakeupMode();
        CameraFpsStatistics.getInstance().setRunning(makeupMode);

        showUserGuide = AppModuleBridge.isGuideEnabled() && !MakeupPrefs.isCustomGuideShown();

        // Outside makeup mode the theme and part request in the extra is cleared, so the panels
        // start without a preselected material.
        if (!makeupMode) {
            extra.mThemeMakeupExtra.mCategoryId = 0L;
            extra.mThemeMakeupExtra.mMakeupId = null;
            extra.mThemeMakeupExtra.mPartPosition = -1;
            extra.mThemeMakeupExtra.mMaterialId = 0L;
        }

        super.onPrepare();
    }

    @Override
    protected void onHeightChanged(int height) {
        super.onHeightChanged(height);
        // Each height change resizes the shutter area and every panel for the current ratio.
        updateLayoutSize();
    }

    @Override
    protected void configureCamera(MTCamera.CameraConfig config) {
        // The components are built in order. The local material loader must exist before the
        // controller and the beauty panel, because their callbacks query it. onViewCreated later
        // uses shutterController without a null check.
        config.setGestureListener(touchListener);
        config.setEventListener(cameraListener);

        previewComponent.setBrightnessListener(faceDetectListener);

        shutterController = new CameraAnimationComponent(config, !extra.mForbidCameraAnim,
                AppResources.IdResources.camera_cav, faceComponent);
        shutterController.setCameraActionListener(animationViewListener);
        shutterController.setAnimationListener(shutterCallback);
        timerController = new TimingComponent(config);
        // Applies the stored touch-to-take setting to the focus and flash components right away.
        setPanelsLockedFlag(CameraSettings.isTouchTakeEnabled());

        watermarkController = new WatermarkRenderer();

        initLocalMaterial();

        initTakePictureController(config);

        initFilterComponent(config);

        initThemePanel();
        initPartPanel();
        initRecordController(config);

    }

    @Override
    protected void onComponentMessage(String message) {
        // The message is opened as a URL in a web view titled with the permission settings string.
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = message;
        extra.mTitle = getString(AppResources.StringResources.set_permission_title);
        AppModuleBridge.startCommonWebViewActivity(getActivity(), extra);
    }

    @Override
    protected boolean interceptKeyEvent(KeyEvent event) {
        return super.interceptKeyEvent(event);
    }

    @NonNull
    @Override
    protected MTCamera.DefaultParams createCameraConfigurator() {
        // Reads previewRatio loaded in onPrepare, along with front camera support and the stored
        // flash mode.
        cameraParamManager = new PreviewConfigurator(zoomComponent, previewRatio,
                CameraSupport.isFrontCameraSupported(), CameraSettings.getFlashMode().sdkFlashMode);
        return cameraParamManager;
    }

    @Override
    public void setExtra(CameraExtra extra) {
        // A new extra is applied at once in makeup mode. While the guide shows it waits, because
        // the guide's dismiss runnable applies it.
        super.setExtra(extra);

        if (makeupMode && !isGuideShowing()) {
            applyExtraMakeup(true);
        }
    }

    @Override
    protected MTCameraPreviewManager.FrameProcessor[] getCameraModules() {
        // Makeup mode chains exposure, makeup rendering and filter processors. Otherwise only the
        // exposure processor runs.
        return makeupMode ? new MTCameraPreviewManager.FrameProcessor[]{
                exposureComponent.getPreviewManager(),
                takePictureController.getPreviewParams(),
                filterComponent.getPreviewCallback()
        } : new MTCameraPreviewManager.FrameProcessor[]{
                exposureComponent.getPreviewManager()
        };
    }

    @Override
    protected boolean isFaceTrackingEnabled() {
        // Always returns false.
        return false;
    }

    @Override
    protected int getCameraLayoutId() {
        return AppResources.IdResources.camera_layout;
    }

    @Override
    protected int getFaceViewId() {
        return 0;
    }

    @Override
    protected int getPreviewContainerId() {
        return AppResources.IdResources.camera_focus_view;
    }

    @Override
    protected int getLayoutRes() {
        return AppResources.LayoutResources.selfie_camera_fragment;
    }

    @Override
    protected boolean isCameraBusy() {
        // Adds the fragment's own capture lock and the shutter animation to the base class's busy
        // state.
        return super.isCameraBusy() ||
                captureInProgress ||
                shutterController.isAnimating();
    }

    @Override
    protected MTCameraPreviewManager.CaptureCallback createPreviewManager() {
        // Photos are delivered to photoCallback.
        return photoCallback;
    }

    @Override
    protected void onShutter() {
        // The volume key shares the tap path, with its own take type.
        takePicture(CameraStatistics.TakeType.VOLUME_KEY);
    }

    @Override
    protected MTCameraPreviewManager.FpsListener createFocusListener() {
        // Frame-rate samples go to fpsListener.
        return fpsListener;
    }

    @Override
    public boolean shouldIgnoreBack() {
        // Back dismisses the guide first. With no guide, it closes an open makeup panel. Only when
        // neither applies does the base class decide.
        boolean shouldIgnoreBack = true;
        if (!dismissUserGuide()) {
            if (isMakeupPanelOpen()) {
                switchPanelState(SelfieCameraPanelState.NONE);
            } else {
                shouldIgnoreBack = super.shouldIgnoreBack();
            }
        }
        return shouldIgnoreBack;
    }

    boolean dismissUserGuide() {
        // Returns true when a showing guide was dismissed, so callers can consume the action.
        if (isGuideShowing()) {
            userGuideController.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the settings screen. The makeup mode is reread there and applied only
        // when it changed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            boolean isMakeupMode = CameraSettings.isMakeupMode();
            if (isMakeupMode != makeupMode) {
                setMakeupMode(isMakeupMode);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The video directory is resolved once per fragment, and the camera entry is reported with
        // the extra's source.
        saveDirectory = VideoPaths.getVideoDir();
        SelfieEventTracker.CameraEnterStats.reportCameraEnter(extra.mStatisticFrom);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending delayed runnables are dropped first, and then the controller, panels and loader
        // are released, each only if it was created.
        mainHandler.removeCallbacksAndMessages(null);
        if (settingsDialog != null) {
            settingsDialog.detachAnchor();
        }

        if (takePictureController != null) {
            takePictureController.release();
        }

        if (themeMakeupPanel != null) {
            themeMakeupPanel.release();
        }

        if (partMaterialPanel != null) {
            partMaterialPanel.release();
        }

        if (localMaterialManager != null) {
            localMaterialManager.unregister();
        }

        ToastUtil.cancelAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // An active recording is stopped before the base pause, and its output is discarded
        // through recordAborted.
        if (isArSupported() && isRecordTaskRunning()) {
            pauseRecording();
        }

        super.onPause();

        dismissSettingsPopup();

        // The click counter is flushed on every pause.
        MaterialClickCounter.getInstance().flush();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears a capture lock left by a capture that opened the share screen, so the camera
        // accepts input again on return.
        cancelCapture();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getContext() != null) {
            boolean hasPermission = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean hasAudioPermission = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            // Only the missing permissions are requested, all with request code 1. For example,
            // with the camera allowed and audio denied, only audio is asked for.
            if (!hasPermission && !hasAudioPermission) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                }, 1);
            } else if (!hasPermission) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA
                }, 1);
            } else if (!hasAudioPermission) {
                requestPermissions(new String[]{
                        Manifest.permission.RECORD_AUDIO
                }, 1);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Each panel gets the launch extra only if the guide will not show and the extra targets
        // that panel. Otherwise it gets null, and the guide's dismiss runnable applies the extra
        // later.
        super.onViewCreated(view, savedInstanceState);

        centerLayout = (RelativeLayout) view.findViewById(AppResources.IdResources.camera_center_rl);
        overlayController = new ColorMaskComponent((ViewGroup) view);

        focusController = new ExposureMaskView((ViewGroup) view);

        if (beautyPanel != null) {
            beautyPanel.init(view, getChildFragmentManager());
        }
        if (themeMakeupPanel != null) {
            ThemeMakeupExtra makeupExtra = showUserGuide || !extra.mThemeMakeupExtra.useForTheme() ? null
                    : extra.mThemeMakeupExtra;
            themeMakeupPanel.initViews(view, getChildFragmentManager(), makeupExtra);
        }

        if (partMaterialPanel != null) {
            ThemeMakeupExtra makeupExtra = showUserGuide || !extra.mThemeMakeupExtra.useForPart() ? null
                    : extra.mThemeMakeupExtra;
            partMaterialPanel.initViews(view, getChildFragmentManager(), makeupExtra);
        }

        // The long-press record action is enabled only where recording is supported.
        shutterController.setRecordEnabled(isArSupported());

        initTopFragment();
        initBottomFragment();
        // The bars are attached before the layout is sized, because updateLayoutSize uses
        // bottomFragment.
        updateLayoutSize();
        applyPreviewRatio(previewRatio);
    }

    /**
     * Saves the photo away from the main thread and holds the fragment through WeakAsyncTask.
     * Before it runs the thumbnail is shown, and afterwards onPhotoSaved receives the saved path
     * or null.
     */
    private static class SavePhotoTask extends WeakAsyncTask {
        private Bitmap rectBm;
        private Bitmap faceBm;

        private SavePhotoTask(SelfieCameraFragment fragment, Bitmap faceBm, Bitmap rectBm) {
            super(fragment);
            this.rectBm = rectBm;
            this.faceBm = faceBm;
        }

        protected String savePhotoInBackground(Void... params) {
            // The processed bitmap is written to the photo directory. The path is returned only
            // when that write succeeded, and any exception also yields null.
            boolean ok = false;
            String path;
            try {
                path = "";
                if (com.renvozo.library.util.bitmap.BitmapUtil.isAvailable(rectBm)) {
                    String directory = ModularPaths.getPhotoDirectory();
                    com.renvozo.library.util.file.FileUtil2.makeDirs(directory);
                    path = directory + FileNameUtil.newPhotoName();
                    ok = com.renvozo.library.util.bitmap.BitmapUtil.saveBitmap(rectBm, path, Bitmap.CompressFormat.JPEG);
                    if (ok) {
                        MediaScanUtils.insertImageToMediaStore(path, BaseApplication.getApplication());
                        MediaScanUtils.broadcastMediaScan(path, BaseApplication.getApplication());
                    }
                }

                MTFaceData faceData = SelfieSession.getInstance().getFaceData();
                // The face image is written to a collect path only when collection is allowed, not
                // disabled, a user or device id exists, and at least one face was detected. Each
                // early return keeps the photo's own result.
                if (com.renvozo.library.util.bitmap.BitmapUtil.isAvailable(faceBm)) {
                    if (!ModularPaths.isCloudCollectAllowed()) {
                        return ok ? path : null;
                    }
                    if (MakeupConfig.isCollectionDisabled()) {
                        return ok ? path : null;
                    }
                    if (TextUtils.isEmpty(UserCenterBridge.getUid())
                            && TextUtils.isEmpty(com.renvozo.library.analytics.EventTracker.getTeemoId())) {
                        return ok ? path : null;
                    }
                    if (faceData == null || faceData.getFaceCounts() == 0) {
                        return ok ? path : null;
                    }
                    String tempPath = FileNameUtil.newFaceCollectPath();
                    if (com.renvozo.library.util.bitmap.BitmapUtil.saveBitmap(faceBm, tempPath, Bitmap.CompressFormat.JPEG)) {
                        //Face Attr
                        FaceDetectors.getImageDetector()
                                .createDetection()
                                .detect(faceBm)
                                .detectAttributes(CloudPictureCollectionUtil.getAttributeTypes())
                                .getFaceData();
                    }

                }
                if (!ok) {
                    path = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                path = null;
            }
            return path;
        }


        protected void showSavedPhoto(SelfieCameraFragment fragment) {
            // A fragment that is already gone gets no thumbnail.
            if (fragment == null) {
                return;
            }

            fragment.showCapturedPreview(rectBm);
        }

        protected void onSaveResult(@NonNull SelfieCameraFragment fragment, String path) {
            // Hands the path, or null, to onPhotoSaved, which restarts the preview and releases
            // the capture lock.
            fragment.onPhotoSaved(path);
        }

        @Override
        protected void onTargetPreExecute(Object target) {
            showSavedPhoto((SelfieCameraFragment) target);
        }

        @Override
        protected void onTargetPostExecute(@NonNull Object target, Object result) {
            onSaveResult((SelfieCameraFragment) target, (String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return savePhotoInBackground((Void[]) params);
        }
    }

    /*关闭美肤*/
    public void closeBeautyPanel() {
        // Hides the beauty panel without animation when it is showing. panelState is not updated
        // here.
        if (beautyPanel.isPanelShowing()) {
            beautyPanel.hidePanel(false);
        }
    }
}
