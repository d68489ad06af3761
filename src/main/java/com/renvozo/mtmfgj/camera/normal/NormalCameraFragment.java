/*
 * Drives the normal camera: it wires gesture, event and frame listeners into the camera config,
 * runs each capture through a busy check and countdown to takePicture, then routes the decoded
 * picture. When extra.mWhat is 8, the picture is saved to a file whose path is returned to the
 * hosting activity's caller. Otherwise it is put in the shared MediaResultHolder, and in makeup
 * mode (mWhat 1) it is opened in the makeup editor. isTakingPhoto stays true from the start of a
 * capture until failure or the next onResume, and isCameraBusy uses it to block new captures. The
 * settings popup and the top bar change torch, flash, preview ratio and hidden-UI mode through the
 * shared camera, previewConfigurator and previewRatio fields.
 */
package com.renvozo.mtmfgj.camera.normal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.CameraUtils;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.CameraTopFragment;
import com.renvozo.makeupcamera.PreviewConfigurator;
import com.renvozo.makeupcamera.component.FaceBrightnessComponent;
import com.renvozo.makeupcamera.component.CameraAnimationComponent;
import com.renvozo.makeupcamera.component.ColorMaskComponent;
import com.renvozo.makeupcamera.component.TimingComponent;
import com.renvozo.makeupcamera.dialog.CameraMoreSettingPopup;
import com.renvozo.makeupcamera.device.CameraSupport;
import com.renvozo.makeupcamera.statistics.CameraStatistics;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcamera.util.PreviewMarginAdjuster;
import com.renvozo.makeupcamera.widget.CameraAnimationView;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.analytics.EditorAnalytics;
import com.renvozo.makeupcore.analytics.UniversalAnalytics;
import com.renvozo.makeupcore.modular.media.MediaResultHolder;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.modular.bridge.SeniorMakeupBridge;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.MediaScanUtils;
import com.renvozo.makeupcore.util.ScreenUtil;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.usercenter.setting.activity.CameraSettingActivity;

/**
 * 普通相机界面
 */
public class NormalCameraFragment extends BaseCameraFragment {
    public static final String TAG = "Debug_" + NormalCameraFragment.class.getSimpleName();
    // 相机更多设置
    private CameraMoreSettingPopup settingsPopup;
    // 图片结果保持器
    private MediaResultHolder mediaResult;
    // 拍照方式
    private CameraStatistics.TakeType takeType = CameraStatistics.TakeType.MAKEUP_BUTTON;
    // 人脸数据
    private MTFaceData faceData;
    // 正在拍照
    private boolean isTakingPhoto;
    // 界面隐藏
    private boolean isUiHidden;
    // 暗光提示已显示
    private boolean isDarkHintShown;
    // 闪光灯状态
    private boolean isTorchOn;
    private Handler handler = new Handler();
    /**
     * The shutter button triggers capture; long presses do nothing.
     */
    private CameraAnimationView.CameraActionListener animationListener = new CameraAnimationView.CameraActionListener() {
        @Override
        public void onTakePhotoClick() {
            // Taps that MTBaseActivity.isFastClick rejects within a 300 ms window are dropped, so
            // a double tap does not start two captures.
            if (!MTBaseActivity.isFastClick(300L)) {
                startCapture(CameraStatistics.TakeType.MAKEUP_BUTTON);
            }
        }

        @Override
        public void onLongPressStart() {
        }

        @Override
        public void onLongPressEnd() {
        }
    };
    private MTCamera.GestureListener touchListener = new MTCamera.GestureListener() {
        @Override
        protected void onTouchUp(MotionEvent event, MotionEvent event1, boolean singleTap) {
            // 单击拍照
            if (singleTap && !isCameraBusy() && isUiHidden) {
                startCapture(CameraStatistics.TakeType.TOUCH_SCREEN);
            }
        }
    };
    private PreviewMarginAdjuster layoutHelper = new PreviewMarginAdjuster();
    private MTCamera.CameraEventListener cameraStateListener = new MTCamera.CameraEventListener() {
        @Override
        protected void onAspectRatioReset(@NonNull MTCamera.AspectRatio ratio) {
            super.onAspectRatioReset(ratio);
            // Uses the previewRatio field rather than the SDK ratio argument, so the field remains
            // the single source for the animation mode and the top bar.
            onRatioChanged(previewRatio);
        }

        @Override
        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            super.onCameraOpened(camera, info);
            // Kept so that setTorch and showSettings can check flash support; it stays null until
            // the camera has opened.
            cameraConfig = info;
        }

        @Override
        protected void onAspectRatioChanged(@NonNull MTCamera.AspectRatio ratio) {
            super.onAspectRatioChanged(ratio);
            // 恢复闪光灯状态
            if (camera.isFrontCameraOpened()) {
                setTorch(isTorchOn);
            }
            // The preview's top margin is recomputed for the new ratio after the torch state has
            // been restored.
            layoutHelper.adjustTopMargin(cameraLayout, previewRatio, getContext());
        }

        @Override
        protected void onPreviewStarted(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            super.onPreviewStarted(camera, info);
            updateDisplayMargins();
        }
    };
    private FaceBrightnessComponent.BrightnessListener faceListener =
            new FaceBrightnessComponent.BrightnessListener() {
                @Override
                public void onBrightness(@Nullable MTFaceData faceData, int brightness) {
                    // Stored for the face-count statistics in onDelayModeChosen; it may be null
                    // when no face data is present.
                    NormalCameraFragment.this.faceData = faceData;
                    checkDarkFace(faceData, brightness);
                }

                @Override
                public boolean isReady() {
                    // Always ready, so every brightness update reaches checkDarkFace.
                    return true;
                }
            };
    private MTCamera.FrameCallback captureListener = new MTCamera.FrameCallback() {
        @Override
        protected void onStart(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            super.onStart(camera, info);
            // Shows the colour mask for the length of the capture; onStop hides it.
            onPreviewStarted();
        }

        @Override
        protected void onPictureReady(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info, @NonNull MTCamera.PictureData pictureData) {
            try {
                // Decode size is 1280 when the file is returned to a caller; otherwise it is the
                // screen height, for example 1920 on a 1080x1920 screen.
                final int w = isResultMode() ? 1280 : ScreenUtil.getScreenHeight();
                Bitmap bitmap = CameraUtils.decodeThumbnail(pictureData.data, w,
                        pictureData.rotation, pictureData.needMirror, pictureData.cropRect);
                // Result mode saves the file and finishes. Otherwise the picture goes into the
                // holder and goToMakeup runs, which opens the editor only in makeup mode.
                if (isResultMode()) {
                    saveBitmap(bitmap);
                } else {
                    onPictureTaken(pictureData.data, bitmap, pictureData.cropRect, pictureData.rotation);
                    goToMakeup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onTakePictureFailed(camera, info);
            }
        }

        private void onTakePictureFailed(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            resetTaking();
            ToastUtil.show(R.string.take_picture_fail);
            UniversalAnalytics.trackTakePictureFail("普通相机");
        }

        @Override
        protected void onStop(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            super.onStop(camera, info);
            onPreviewStopped();
        }
    };

    /**
     * The extra travels in the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static NormalCameraFragment newInstance(CameraExtra cameraExtra) {
        NormalCameraFragment fragment = new NormalCameraFragment();
        fragment.setArguments(createArguments(cameraExtra));
        return fragment;
    }

    private void showToastRes(@StringRes int resId) {
        showToast(getString(resId));
    }

    private void createCamera() {
        // The top bar is a child fragment declared in this fragment's layout; its album button is
        // hidden in result mode, and its buttons route back into this fragment.
        topFragment = (CameraTopFragment) getChildFragmentManager().findFragmentById(R.id.camera_top_frag);
        topFragment.setAlbumVisible(!isResultMode());
        topFragment.setListener(new CameraTopFragment.TopBarListener() {
            @Override
            public boolean isBusy() {
                return NormalCameraFragment.this.isCameraBusy();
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
                switchCamera();
            }

            @Override
            public void onMoreClick() {
                showSettings();
            }
        });
    }

    /**
     * 修正布局
     */
    private void adjustLayout() {
        int bottom = getResources().getDimensionPixelSize(R.dimen.camera_bottom_height);
        // The bottom bar fills the space left under a 4:3 preview, with camera_bottom_height as
        // its minimum. Example: 1080x1920 with bottom 300 gives 1920-1440-300=180, then
        // 180+300=480. On 1080x1800 with bottom 400, -40 clamps to 0, so the height is 400.
        int height = screenHeight - screenWidth * 4 / 3 - bottom;
        if (height < 0) {
            height = 0;
        }
        height += bottom;
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        params.height = height;
        bottomLayout.setLayoutParams(params);
        layoutCaptureButton(height);
    }

    private void resetTaking() {
        this.isTakingPhoto = false;
    }

    private void switchCamera() {
        // The configurator is told the facing opposite to the current one before the switch, so
        // later configuration matches the camera being opened.
        previewConfigurator.setFrontFacing(!camera.isFrontCameraOpened());
        camera.switchCamera();
    }

    private void closeActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void openAlbum() {
        Activity activity = getActivity();
        if (activity != null) {
            // In makeup mode the album button only closes the camera.
            if (isMakeupMode()) {
                activity.finish();
            } else {
                AlbumExtra extra = new AlbumExtra();
                extra.mFrom = 2;
                extra.mIsCameraFrontOpen = camera.isFrontCameraOpened();
                extra.mFromOtherAppExtra = this.extra.mFromOtherAppExtra;
                extra.mBeautyMakeupExtra = this.extra.mBeautyMakeupExtra;
                // Code 8 makes the hosting activity's onActivityResult forward the album result to
                // its caller; -1 asks for no result.
                int requestCode = this.extra.mFromOtherAppExtra.mFromOtherAppNeedResult ? 8 : -1;
                AlbumModuleBridge.startAlbumWithExtra(getActivity(), extra, requestCode);
            }
        }
    }

    private void showSettings() {
        final View anchor = topFragment.getMoreButton();
        // The popup is built once and reused, so its listener and dismiss handler keep the anchor
        // captured on first use. Delay-mode changes are ignored, while the torch, flash and ratio
        // handlers return whether the camera accepted the change.
        if (settingsPopup == null) {
            settingsPopup = new CameraMoreSettingPopup(anchor, previewRatio, new CameraMoreSettingPopup.CameraMoreSettingListener() {
                @Override
                public void onDelayModeChanged(CamProperty.DelayMode mode) {
                }

                @Override
                public boolean onLightChanged(boolean on) {
                    return setTorch(on);
                }

                @Override
                public boolean onFlashModeChanged(CamProperty.FlashMode mode) {
                    return setFlashMode(mode);
                }

                @Override
                public boolean onPreviewRatioChanged(CamProperty.PreviewRatio ratio) {
                    return setPreviewRatio(ratio);
                }

                @Override
                public void onSettingsClick() {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), CameraSettingActivity.class);
                        getActivity().startActivity(intent);
                    }
                }

                @Override
                public void onTouchChanged(boolean enabled) {
                    setUiHidden(enabled);
                }
            });
            settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
        }
        // Showing is skipped if the popup is already open. Any exception from show is printed and
        // swallowed, leaving the anchor unselected.
        if (!settingsPopup.isShowing()) {
            try {
                settingsPopup.show(camera.isBackCameraOpened(), cameraConfig.isFlashSupported());
                anchor.setSelected(true);
                settingsPopup.setFocusable(true);
                settingsPopup.getContentView().setFocusableInTouchMode(true);
                // The popup must be focusable to receive keys; any key, back included, closes it
                // and is consumed.
                settingsPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        settingsPopup.dismissSafely();
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissSettings() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismissSafely();
        }
    }

    @Override
    protected void onPrepare() {
        // Loads the persisted torch state and preview ratio into the fields that setTorch,
        // onRatioChanged and createCameraConfigurator read, before the base class continues its
        // preparation.
        isTorchOn = CameraSettings.isFrontFillLightOn();
        previewRatio = CameraSettings.getPreviewRatio();
        super.onPrepare();
    }

    @Override
    protected void onHeightChanged(int height) {
        super.onHeightChanged(height);
        // Any change in available height recomputes the bottom bar and the capture button.
        adjustLayout();
    }

    @Override
    protected void configureCamera(MTCamera.CameraConfig config) {
        // The three listeners are attached to the config here; animationComponent and
        // delayComponent are created only in this method, and startCapture, isCameraBusy and
        // layoutCaptureButton all depend on them.
        config.setGestureListener(touchListener);
        config.setEventListener(cameraStateListener);
        config.setFrameCallback(captureListener);
        previewComponent.setBrightnessListener(faceListener);
        // 拍照动画
        animationComponent = new CameraAnimationComponent(config, !extra.mForbidCameraAnim, R.id.camera_cav, faceComponent);
        animationComponent.setCameraActionListener(animationListener);
        // 倒计时组件
        delayComponent = new TimingComponent(config);
        // UI隐藏
        setUiHidden(CameraSettings.isHideUiEnabled());
    }

    private void setUiHidden(boolean hidden) {
        // Hidden UI turns on tap-to-shoot and turns off tap-to-focus and the flash control.
        isUiHidden = hidden;
        captureComponent.setFocusEnabled(!hidden);
        flashComponent.setEnabled(!hidden);
    }

    @Override
    protected void onComponentMessage(String message) {
        // The component message is opened as a URL in the in-app web view, under the
        // permission-setting title.
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = message;
        extra.mTitle = getString(R.string.set_permission_title);
        startActivity(MakeupCommonWebViewActivity.createIntent(getActivity(), extra));
    }

    private void startCapture(CameraStatistics.TakeType takeType) {
        // isTakingPhoto is set before the countdown starts, so shutter, tap or volume triggers
        // during the countdown are rejected as busy.
        if (isCameraBusy() || !camera.canTakePicture()) {
            return;
        }
        isTakingPhoto = true;
        this.takeType = takeType;
        delayComponent.startCountdown(new TimingComponent.DelayCallback() {
            @Override
            public void onCountdownFinished(CamProperty.DelayMode mode) {
                onDelayModeChosen(mode);
            }
        });
    }

    private void onDelayModeChosen(CamProperty.DelayMode mode) {
        // The callback's mode is used only for statistics.
        camera.takePicture(false);
        // 统计
        int flashIndex = flashComponent.getExposureState();
        if (isMakeupMode()) {
            int faceCount = faceData == null ? 0 : faceData.getFaceCounts();
            CameraStatistics.PhotoTakenStatistics.logAdvancedMakeupPhotoTaken(camera.isBackCameraOpened(), takeType, mode, flashIndex, previewRatio);
            CameraStatistics.FaceNumStatistics.reportFaceCount(faceCount);
        }
    }

    private void goToMakeup() {
        // Keeps capture blocked while the editor opens; onResume clears the flag on return.
        isTakingPhoto = true;
        int requestCode = extra.mFromOtherAppExtra.mFromOtherAppNeedResult ? 8 : -1;
        if (isMakeupMode()) {
            // Marks the photo as a camera shot, not an album or model image, before handing the
            // extra to the editor.
            extra.mBeautyMakeupExtra.mFromAlbum = false;
            extra.mBeautyMakeupExtra.mIsModel = false;
            SeniorMakeupBridge.start(getActivity(), extra.mBeautyMakeupExtra, requestCode);
        }
    }

    private boolean isMakeupMode() {
        return extra.mWhat == 1;
    }

    private boolean isResultMode() {
        return extra.mWhat == 8;
    }

    private void onPictureTaken(byte[] data, Bitmap bitmap, RectF cropRect, int rotationDegrees) {
        // The path is only recorded here, not written. The holder gets the raw data, bitmap, crop
        // and rotation for the next screen.
        String path = ModularPaths.getPicturePath() + FileNameUtil.generateFileName();
        mediaResult.setBitmap(bitmap);
        mediaResult.setPath(path);
        mediaResult.setRotation(rotationDegrees);
        mediaResult.setData(data);
        mediaResult.setCameraFrontOpen(camera.isFrontCameraOpened());
        mediaResult.setCropRect(cropRect);
        if (CameraSettings.isSaveOriginal()) {
            // The full-size original is written separately, and only when the save-original
            // setting is on.
            savePictureAsync(data, cropRect, rotationDegrees);
        }
    }

    private void savePictureAsync(final byte[] data, final RectF picturePreviewRect, final int rotationDegrees) {
        // Computed on the calling thread so a camera switch during the background save cannot
        // change the flip.
        final boolean needFlip = CameraSettings.isFrontFlipEnabled() && camera.isFrontCameraOpened();
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                String path = ModularPaths.getPicturePath() + FileNameUtil.generateFileName();
                // Passes Integer.MAX_VALUE as the size, unlike the 1280 or screen-height decode
                // used for the holder. The file name is generated separately from the holder's
                // path.
                Bitmap bitmap = CameraUtils.decodeThumbnail(data, Integer.MAX_VALUE, rotationDegrees, needFlip, picturePreviewRect);
                // The media store is updated only after a successful save, and the bitmap is
                // recycled either way.
                if (BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
                    MediaScanUtils.insertImageToMediaStore(path, BaseApplication.getApplication());
                    MediaScanUtils.broadcastMediaScan(path, BaseApplication.getApplication());
                }
                BitmapUtil.recycle(bitmap);
            }
        });
    }

    /**
     * Set once setTorch runs on a flash-capable camera and never cleared here; while it is set,
     * onPreviewStarted no longer shows the colour mask.
     */
    private boolean isFlashManuallySet;

    private boolean setFlashMode(CamProperty.FlashMode mode) {
        boolean success = camera.setFlashMode(mode.sdkFlashMode);
        // The configurator keeps the mode only when the camera accepted it.
        if (success) {
            previewConfigurator.setFlashMode(mode.sdkFlashMode);
        }
        return success;
    }

    private boolean setPreviewRatio(CamProperty.PreviewRatio ratio) {
        boolean success = false;
        // Refused while the camera is busy or closed, so false leaves the ratio unchanged.
        if (camera.isCameraProcessing() || !camera.isCameraOpened()) {
            return success;
        }
        // The new ratio is stored in the field, the configurator and the saved settings, then
        // applied through the camera's preview params with its own top margin.
        previewRatio = ratio;
        previewConfigurator.setPreviewRatio(previewRatio);
        CameraSettings.setPreviewRatio(previewRatio);
        MTCamera.PreviewParams params = camera.getPreviewParams();
        params.previewMarginTop = ratio.getPreviewMarginTop();
        params.aspectRatio = ratio.getSdkAspectRatio();
        camera.setPreviewParams(params);
        success = true;
        return success;
    }

    private boolean setTorch(boolean on) {
        boolean success = true;
        // Without flash support only isTorchOn is recorded and true is returned, and
        // onPreviewStarted uses that state for the colour mask.
        if (cameraConfig != null && cameraConfig.isFlashSupported()) {
            isFlashManuallySet = true;
            String mode = on ? "torch" : "off";
            success = camera.setFlashMode(mode);
            if (success) {
                isTorchOn = on;
                previewConfigurator.setTorchMode(mode);
            }
        } else {
            isTorchOn = on;
        }
        return success;
    }

    /**
     * 根据相机底部高度，设置拍照动画
     */
    private void layoutCaptureButton(int bottomHeight) {
        int buttonWidth = getResources().getDimensionPixelSize(R.dimen.camera_take_photo_ibtn_size);
        // Centres the button vertically in the bottom bar: a 480 px bar with a 200 px button gives
        // a padding of (480-200)/2=140.
        int bottomPadding = (bottomHeight - buttonWidth) / 2;
        int selfieSize = (int) (getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_size) * 1.5f);
        animationComponent.setButtonStyle(R.drawable.home_icon_selfie_x1_5, selfieSize, R.color.color383838, buttonWidth, bottomPadding);
    }

    private void onRatioChanged(CamProperty.PreviewRatio ratio) {
        // Ratios not listed here leave the animation's fullscreen mode unchanged.
        switch (ratio) {
            case FULL_SCREEN:
                animationComponent.setFullscreenMode(true);
                break;
            case _1_1:
            case _4_3:
                animationComponent.setFullscreenMode(false);
                break;
        }
        // topFragment is null until createCamera has run.
        if (topFragment != null) {
            topFragment.setPreviewRatio(previewRatio);
        }
    }

    private void showToast(String text) {
        // Places the toast just below the top bar plus a fixed margin.
        int toastY = getResources().getDimensionPixelSize(R.dimen.camera_top_height) + getResources().getDimensionPixelSize(R.dimen.camera_toast_top_margin);
        ToastUtil.show(text, toastY);
    }

    private void checkDarkFace(@Nullable MTFaceData faceData, int brightness) {
        // The hint appears at most once per fragment instance, and only when at least one face is
        // detected.
        if (isDarkHintShown || faceData == null || faceData.getFaceCounts() <= 0) {
            return;
        }
        boolean frontCamera = camera.isFrontCameraOpened();
        // Checks the saved fill-light setting, not isTorchOn, so toggling the torch from the popup
        // does not affect this check.
        if (brightness < 70 && frontCamera && !CameraSettings.isFrontFillLightOn()) {
            isDarkHintShown = true;
            showToastRes(R.string.front_dark_fill_light);
        }
    }

    private CameraAnimationComponent animationComponent;
    private TimingComponent delayComponent;
    private PreviewConfigurator previewConfigurator;
    private ColorMaskComponent focusComponent;
    private CamProperty.PreviewRatio previewRatio;
    private RelativeLayout centerLayout;
    private RelativeLayout bottomLayout;
    private CameraTopFragment topFragment;

    @Override
    public void setExtra(CameraExtra extra) {
        super.setExtra(extra);

    }

    @Override
    protected MTCameraPreviewManager.FrameProcessor[] getCameraModules() {
        // Only the exposure component's preview manager processes frames.
        return new MTCameraPreviewManager.FrameProcessor[]{
                exposureComponent.getPreviewManager(),
        };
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
        return 0;
    }

    @Override
    protected int getPreviewContainerId() {
        return R.id.camera_focus_view;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.normal_camera_fragment;
    }

    @NonNull
    @Override
    protected MTCamera.DefaultParams createCameraConfigurator() {
        // Built from the current previewRatio, front-camera support and the saved flash mode, then
        // kept for later flash, torch, ratio and facing updates.
        previewConfigurator = new PreviewConfigurator(previewRatio,
                CameraSupport.isFrontCameraSupported(), CameraSettings.getFlashMode().sdkFlashMode);
        return previewConfigurator;
    }

    @Override
    protected boolean isCameraBusy() {
        // Beyond the base state, the camera is busy while a photo is in flight or the capture
        // animation plays.
        return super.isCameraBusy() || isTakingPhoto || animationComponent.isAnimating();
    }

    private void onPreviewStarted() {
        // 前置摄像头为闪光灯打开时提示
        if (camera.isFrontCameraOpened() && isTorchOn && !isFlashManuallySet) {
            focusComponent.show();
        }
    }

    private void onPreviewStopped() {
        focusComponent.hide();
    }

    private void saveBitmap(Bitmap bitmap) {
        String path = ModularPaths.getPicturePath() + FileNameUtil.generateFileName();
        // A failed write throws so that onPictureReady's catch reports the failure to the user.
        if (!BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
            throw new IllegalStateException("Picture could not be saved");
        }
        Intent intent = new Intent();
        // The caller reads the saved file's location under the key FILE_PATH.
        intent.putExtra("FILE_PATH", path);
        MediaScanUtils.insertImageToMediaStore(path, MakeupApplication.getInstance());
        MediaScanUtils.broadcastMediaScan(path, MakeupApplication.getInstance());
        // The result is set on the hosting activity, which returns it to its caller when it
        // finishes.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * 音量键拍照
     */
    @Override
    protected void onShutter() {
        startCapture(CameraStatistics.TakeType.VOLUME_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any picture held from an earlier session before this fragment takes the shared
        // instance.
        MediaResultHolder.reset();
        mediaResult = MediaResultHolder.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending handler work, detaches the popup from its anchor and cancels a visible
        // toast.
        handler.removeCallbacksAndMessages(null);
        if (settingsPopup != null) {
            settingsPopup.detachAnchor();
        }
        ToastUtil.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shared holder and re-enables capture each time the screen returns, for
        // example from the editor.
        mediaResult = MediaResultHolder.getInstance();
        resetTaking();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page enter and exit are logged as a pair, and only in makeup mode.
        if (isMakeupMode()) {
            EditorAnalytics.Editor.PhotoPage.onPageEnter();
        }
    }

    @Override
    public void onStop() {
        if (isMakeupMode()) {
            EditorAnalytics.Editor.PhotoPage.onPageExit();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        centerLayout = (RelativeLayout) view.findViewById(R.id.camera_center_rl);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.camera_bottom_rl);

        // The colour mask is attached to the fragment's root view.
        focusComponent = new ColorMaskComponent((ViewGroup) view);

        // createCamera must run before onRatioChanged, which uses topFragment; adjustLayout needs
        // bottomLayout and animationComponent to be set.
        createCamera();
        adjustLayout();
        onRatioChanged(previewRatio);
    }

    private void updateDisplayMargins() {
        RelativeLayout.LayoutParams param =
                (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        // Aligns the centre layout with the camera's actual display area once the preview has
        // started.
        param.topMargin = cameraLayout.getMarginTopOfDisplayArea();
        param.bottomMargin = cameraLayout.getMarginBottomOfDisplayArea();
        centerLayout.setLayoutParams(param);
    }
}
