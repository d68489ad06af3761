/*
 * Drives the shutter's CameraAnimationView through its animation sections as the camera lifecycle
 * advances. The constructor registers this object on the camera config and hands it to
 * CameraPermissionComponent, so that showing a permission dialog can force the sunrise section.
 * onLayoutCreated looks up the view and wires the stored action listener. onAttached then plays
 * the enter animation once, and a saved or failed picture also forces sunrise. Nearly every public
 * setter dereferences animationView without a null check, so they must only be called after
 * onLayoutCreated has run.
 */
package com.renvozo.makeupcamera.component;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.makeupcamera.R;
import com.renvozo.makeupcamera.widget.CameraAnimationView;
import com.renvozo.makeupcamera.widget.CameraAnimationView.AnimSection;
import com.renvozo.makeupcamera.widget.CameraAnimationView.CameraActionListener;

public class CameraAnimationComponent implements CameraControlListener, CameraLayoutListener {

    /**
     * Assigned in onLayoutCreated; null before that.
     */
    private CameraAnimationView animationView;
    @IdRes
    private int viewId;
    /**
     * When false, onLayoutCreated puts the view straight into SUNRISE, so playEnterAnimation finds
     * it past INIT and reports enter finished without animating.
     */
    private boolean enterAnimated;
    private AnimationListener animationListener;
    /**
     * Kept so that a listener set before the layout exists can be applied in onLayoutCreated.
     */
    private CameraActionListener actionListener;
    private CameraController eventDispatcher;
    /**
     * Guards playEnterAnimation so a second onAttached neither restarts the enter animation nor
     * repeats onEnterFinished.
     */
    private boolean enterStarted;

    public CameraAnimationComponent(MTCamera.CameraConfig config, boolean enterAnimated,
                                    @IdRes int viewId,
                                    CameraPermissionComponent cameraPermissionComponent) {
        this.viewId = viewId;
        config.addComponent(this);
        this.enterAnimated = enterAnimated;
        // Gives the permission component a back-reference, so that its showSecurityDialog can call
        // requestSunrise.
        cameraPermissionComponent.setAnimationComponent(this);
    }

    @Override
    public void onAttached() {
        // Uses animationView, so it depends on onLayoutCreated having already run.
        playEnterAnimation();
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
     *
     * @param camera         MTCamera
     * @param newCameraInfo  NewCameraInfo
     */
    @Override
    public void onFeatureApplied(MTCamera camera, MTCamera.CameraInfo newCameraInfo) {
        // Do nothing here
    }

    @Override
    public void onCameraCreated(CameraContainer container) {

    }

    @Override
    public void onCameraPaused(CameraContainer container) {

    }

    @Override
    public void onCameraResumed(CameraContainer container) {

    }

    @Override
    public void onCameraDestroyed(CameraContainer container) {

    }

    @Override
    public void onCameraSaveState(CameraContainer container, Bundle outState) {

    }

    @Override
    public void onCameraCreatedWithState(CameraContainer cameraContainer, Bundle savedInstanceState) {

    }

    @Override
    public void onCameraReleased(CameraContainer cameraContainer) {

    }

    @Override
    public void onLayoutCreated(@NonNull CameraContainer container, @NonNull MTCameraLayout layout,
                                Bundle savedInstanceState) {
        // viewId must name a CameraAnimationView inside the container's layout, since the result
        // is cast and then dereferenced on the next line.
        animationView = (CameraAnimationView) container.findView(viewId);
        animationView.setOnCameraActionListener(actionListener);
        if (!enterAnimated) {
            animationView.setAnimSection(AnimSection.SUNRISE);
        }
        animationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

    }

    @Override
    public void onZoomChanged() {

    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onPictureSaved(String savedPath) {
        // Takes effect only while the view is still in INIT, so a capture that ends before the
        // enter animation starts still leaves the view in SUNRISE.
        playSunriseAnimation();
    }

    @Override
    public void onPictureFailed(String sessionId) {
        playSunriseAnimation();
    }

    @Override
    public void onRecordStart2() {
    }

    @Override
    public void bindController(CameraController controller) {
        eventDispatcher = controller;
    }


    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    private void playEnterAnimation() {
        if (!enterStarted) {
            enterStarted = true;
            // Only a view still in INIT plays ENTER; any other section counts as already entered.
            // Example: with enterAnimated false the view is in SUNRISE, so onEnterFinished is sent
            // at once.
            if (animationView.getAnimSection() == AnimSection.INIT) {
                // Replaces any earlier listener on the view and reacts only to ENTER ending; other
                // sections finishing are ignored.
                animationView.setOnAnimListener(new CameraAnimationView.OnAnimListener() {
                    @Override
                    public void onAnimEnd(AnimSection finishedSection) {
                        if (finishedSection == AnimSection.ENTER) {
                            notifyEnterFinished();
                        }
                    }
                });
                animationView.startAnim(AnimSection.ENTER);
            } else {
                notifyEnterFinished();
            }
        }
    }

    private void notifyEnterFinished() {
        if (animationListener != null) {
            animationListener.onEnterFinished();
        }
    }

    private void playSunriseAnimation() {
        // Does nothing once the view has left INIT, so repeated calls from picture results and
        // permission dialogs send no further onSunriseStarted until the view is back in INIT.
        if (animationView.getAnimSection() == AnimSection.INIT) {
            animationView.setAnimSection(AnimSection.SUNRISE);
            if (animationListener != null) {
                animationListener.onSunriseStarted();
            }
        }
    }

    /**
     * Called from CameraPermissionComponent.showSecurityDialog, which lives in the same package.
     */
    protected void requestSunrise() {
        playSunriseAnimation();
    }

    public void setAnimSection(AnimSection animSection) {
        this.animationView.setAnimSection(animSection);
    }

    public void setMaxProgress(int maxProgress) {
        animationView.setMaxProgress(maxProgress);
    }

    public void setProgress(int progress) {
        animationView.setProgress(progress);
    }

    public void setCameraActionListener(CameraActionListener cameraActionListener) {
        this.actionListener = cameraActionListener;
        // Applied at once only when the view exists; otherwise onLayoutCreated applies the stored
        // value.
        if (animationView != null) {
            animationView.setOnCameraActionListener(cameraActionListener);
        }

    }

    public void setFullscreenMode(boolean fullscreenMode) {
        animationView.setFullscreenMode(fullscreenMode);
    }

    public void setButtonStyle(@DrawableRes int tackPhotoRes, int recordRes, @ColorRes int colorRes,
                               int radius, int paddingBottom) {
        animationView.setButtonRes(tackPhotoRes, recordRes);
        animationView.setEnterSectionColorRes(colorRes);
        // The given value is halved before use, so 120 gives a radius of 60, the same rule
        // setupLayout applies to buttonSize.
        animationView.setRadius(radius / 2);
        animationView.setPaddingBottom(paddingBottom);
        // The sunrise distance comes from a dimension resource in pixels and is not capped here,
        // unlike in setupLayout.
        int distance = animationView.getResources().getDimensionPixelSize(R.dimen.camera_bottom_sunrise_anim_distance);
        animationView.setSunriseDistance(distance);
        animationView.invalidate();
    }

    /**
     * Lays the shutter out in a bottom bar of bottomHeight: shutter colour (a colour value), the enter
     * colour (a colour resource), the button size and its bottom margin. The button rises at most the
     * bar's height.
     */
    public void setupLayout(@ColorInt int shutterColor, int bottomHeight, @ColorRes int colorRes,
                            int buttonSize, int bottomMargin) {
        animationView.setShutterColor(shutterColor);
        animationView.setEnterSectionColorRes(colorRes);
        animationView.setRadius(buttonSize / 2);
        animationView.setPaddingBottom(bottomMargin);
        int distance = animationView.getResources().getDimensionPixelSize(R.dimen.camera_bottom_sunrise_anim_distance);
        // Example: with a 200 px dimension, bottomHeight 150 gives 150, while a bottomHeight of 0
        // or less keeps 200.
        animationView.setSunriseDistance(bottomHeight > 0 ? Math.min(distance, bottomHeight) : distance);
        animationView.invalidate();
    }

    /**
     * Shows the shutter (the camera toolbar).
     */
    public void showToolbar() {
        animationView.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        animationView.setVisibility(View.INVISIBLE);
    }

    /**
     * Whether a long press on the shutter records a video.
     */
    public void setRecordEnabled(boolean recordEnabled) {
        animationView.setRecordEnabled(recordEnabled);
    }

    public boolean isAnimating() {
        // True while the view is in INIT, or in ENTER with its animation running. Example: with
        // enterAnimated false the view is in SUNRISE from layout onward, so this returns false.
        return animationView.getAnimSection() == AnimSection.INIT
                || (animationView.getAnimSection() == AnimSection.ENTER && animationView.isAnimRunning());
    }

    public void setRecording(boolean recording) {
        animationView.setRecording(recording);
    }

    public void setTagFlag(boolean flag) {
        animationView.setTag(flag);
    }

    public void playPressedAnimation() {
        // If a section is animating, the view is first switched to PRESSED; startAnim(PRESSED) is
        // called either way. The three methods below follow the same pattern.
        if (animationView.isAnimRunning()) {
            animationView.setAnimSection(AnimSection.PRESSED);
        }
        animationView.startAnim(AnimSection.PRESSED);
    }

    public void playCancelPressedAnimation() {
        if (animationView.isAnimRunning()) {
            animationView.setAnimSection(AnimSection.CANCEL_PRESSED);
        }
        animationView.startAnim(AnimSection.CANCEL_PRESSED);
    }

    public void playSunsetAnimation() {
        if (animationView.isAnimRunning()) {
            animationView.setAnimSection(AnimSection.SUNSET);
        }
        animationView.startAnim(AnimSection.SUNSET);
    }

    public void resumeSunriseAnimation() {
        if (animationView.isAnimRunning()) {
            animationView.setAnimSection(AnimSection.SUNRISE);
        }
        animationView.startAnim(AnimSection.SUNRISE);
    }

    public void resetPressedAnimation() {
        // Only a view sitting in PRESSED is changed, and the section is set directly without
        // calling startAnim.
        if (animationView.getAnimSection() == AnimSection.PRESSED) {
            animationView.setAnimSection(CameraAnimationView.AnimSection.CANCEL_PRESSED);
        }
    }

    /**
     * onEnterFinished fires when the enter step ends or is skipped; onSunriseStarted fires when
     * playSunriseAnimation moves the view from INIT to SUNRISE.
     */
    public interface AnimationListener {

        void onEnterFinished();

        void onSunriseStarted();

    }

}
