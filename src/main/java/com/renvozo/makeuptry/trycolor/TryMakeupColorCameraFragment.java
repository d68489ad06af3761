/*
 * Runs the live lipstick try-on camera, configured with a full-screen ratio, face tracking and two
 * frame processors, exposure then real-time makeup, with the business fragment embedded as its
 * control layer. A material picked in that layer is stored in selectedMaterial and
 * selectedMouthType and passed to the presenter, which loads its makeup data in the background and
 * calls onDataLoaded. There the business fragment is updated first and, unless the data was lost,
 * the data is rendered on the preview. Holding the compare button removes the makeup processor
 * until release, and a captured photo goes with the selected products to the save screen through a
 * shared store.
 */
package com.renvozo.makeuptry.trycolor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.PreviewConfigurator;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager;
import com.renvozo.makeupcamera.device.CameraSupport;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.trycolor.save.TryColorSaveActivity;
import com.renvozo.makeuptry.trycolor.save.store.TryColorSaveStore;
import com.renvozo.makeuptry.trycolor.statistics.TryColorStatistics;

import java.util.List;

public class TryMakeupColorCameraFragment extends BaseCameraFragment implements TryMakeupColorContract.View2 {
    private CameraRealTimeMakeupManager realTimeMakeupManager;
    private TryMakeupColorBusinessFragment businessFragment;
    private TryMakeupColorPresenter presenter;
    private PreviewConfigurator cameraController;
    private CamProperty.PreviewRatio previewRatio;

    /**
     * Current pick: set by the business callback, read when a load result arrives, reset to null
     * by clearMaterial.
     */
    private TryColorMaterial selectedMaterial = null;
    private MouthType selectedMouthType = null;
    /**
     * Local shutter lock added to the base-class busy state; set when a capture starts, cleared
     * only in onResume.
     */
    private boolean cameraBusy;

    public static TryMakeupColorCameraFragment newInstance(CameraExtra extra) {
        TryMakeupColorCameraFragment fragment = new TryMakeupColorCameraFragment();
        fragment.setArguments(createArguments(extra));
        return fragment;
    }

    /**
     * Asks the presenter to load the current pick; the presenter returns at once if either field
     * is null.
     */
    private void createCamera() {
        presenter.applyMaterial(selectedMaterial, selectedMouthType);
    }

    private MTCamera.CameraEventListener previewListener = new MTCamera.CameraEventListener() {

        @Override
        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo cameraInfo) {
            super.onCameraOpened(camera, cameraInfo);
            cameraConfig = cameraInfo;
        }
    };
    /**
     * The onTouch listener callback.
     */
    private MTCamera.GestureListener touchListener = new MTCamera.GestureListener() {

        @Override
        protected boolean onDown(MotionEvent e) {
            // Each touch down on the preview collapses the top panel before the default gesture
            // handling runs.
            businessFragment.refreshTop();
            return super.onDown(e);
        }
    };

    private void startTakingPhoto() {
        // Does nothing if the base class or the local lock reports busy, or no camera exists;
        // otherwise it sets the lock, which holds until the next onResume, and enables the zoom
        // component's preview.
        if (!isCameraBusy() && camera != null) {
            cameraBusy = true;
            zoomComponent.setPreviewEnabled(true);
        }
    }

    private MTCameraPreviewManager.CaptureCallback photoCallback = new MTCameraPreviewManager.CaptureCallback() {
        @Override
        protected void onPictureCapturedWithFace(@Nullable Bitmap bitmap, int i, @Nullable MTFaceData mtFaceData) {
            // On a usable bitmap, the bitmap and the top panel's products are put into the shared
            // store before the save screen starts, since start receives only the activity; the
            // product list is read again for the statistics.
            if (BitmapUtil.isAvailable(bitmap)) {
                TryColorSaveStore.getInstance().setBitmap(bitmap);
                TryColorSaveStore.getInstance().setProducts(businessFragment.getTopProducts());
                TryColorSaveActivity.start(getActivity());
                //试色统计
                TryColorStatistics.TryOnStatistics.logTakePhoto();
                TryColorStatistics.PhotoStatistics.logTakePhotoInfo(businessFragment.getTopProducts());
            } else {
                ToastUtil.show(R.string.take_picture_fail);
            }
        }
    };

    private void switchCamera() {
        // The configurator gets the opposite of the facing that is open now, which is the facing
        // after the switch.
        cameraController.setFrontFacing(!camera.isFrontCameraOpened());
        camera.switchCamera();
    }

    private void dispatchTouch(MotionEvent e) {
        // Ignores touches until the components and the makeup manager exist, e.g. before
        // configureCamera has run.
        if (e == null || zoomComponent == null || exposureComponent == null || realTimeMakeupManager == null) {
            return;
        }
        // Down drops the makeup processor, so the bare face shows while pressed; up or cancel
        // restores both processors in the order getCameraModules uses. Move events change nothing.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            zoomComponent.setPreviewCallbacks(new MTCameraPreviewManager.FrameProcessor[]{exposureComponent.getPreviewManager()});
        } else if ((e.getAction() == MotionEvent.ACTION_UP) || (e.getAction() == MotionEvent.ACTION_CANCEL)) {
            zoomComponent.setPreviewCallbacks(new MTCameraPreviewManager.FrameProcessor[]{exposureComponent.getPreviewManager(), realTimeMakeupManager.getPreviewManager()});
        }
    }

    private void applyMakeupData(List<ARPlistDataBase> data) {
        realTimeMakeupManager.renderMakeup(data, 1);
    }

    /**
     * Resets the pick and, if the makeup manager exists, renders null to clear the preview.
     */
    private void clearMaterial() {
        selectedMaterial = null;
        selectedMouthType = null;
        if (realTimeMakeupManager != null) {
            realTimeMakeupManager.renderMakeup(null, 1);
        }
    }

    /**
     * Load start and finish need no UI here; the result is handled in onDataLoaded.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }


    @Override
    protected void onPrepare() {
        // Set before super.onPrepare so the ratio is in place during base preparation;
        // createCameraConfigurator passes this field to the configurator.
        previewRatio = CamProperty.PreviewRatio.FULL_SCREEN;
        super.onPrepare();
    }

    @Override
    protected void configureCamera(MTCamera.CameraConfig configuration) {
        configuration.setEventListener(previewListener);
        configuration.setGestureListener(touchListener);
        // The makeup manager is built here from the camera config; dispatchTouch, getCameraModules
        // and clearMaterial all use it.
        realTimeMakeupManager = new CameraRealTimeMakeupManager(configuration);
    }

    @Override
    protected void onComponentMessage(String url) {
        // Opens the given url in a web page titled with the permission-settings string.
        CommonWebViewExtra extra=new CommonWebViewExtra();
        extra.mUrl=url;
        extra.mTitle=getString(R.string.set_permission_title);
        AppModuleBridge.startCommonWebViewActivity(getActivity(),extra);
    }

    @Override
    public void onDataLoaded(List<ARPlistDataBase> products, boolean isDataLost) {
        // The business fragment is told first, with the lost flag, so its list and top panel
        // update even when nothing is rendered; on lost data it calls back onMaterialCleared,
        // which resets the pick and clears the preview.
        businessFragment.selectMaterial(selectedMaterial, selectedMouthType, isDataLost);
        if (!isDataLost) {
           applyMakeupData(products);
        }
    }

    @NonNull
    @Override
    protected MTCamera.DefaultParams createCameraConfigurator() {
        // Kept so switchCamera can later update its front-facing setting; front-camera support is
        // checked once, here.
        cameraController = new PreviewConfigurator(zoomComponent, previewRatio, CameraSupport.isFrontCameraSupported());
        return cameraController;
    }

    @Override
    public void setExtra(CameraExtra extra) {
        // A new extra from the activity's onNewIntent also reaches the business fragment, if it
        // exists.
        super.setExtra(extra);
        if (businessFragment != null) {
            businessFragment.setCameraExtra(extra);
        }
    }

    @Override
    protected MTCameraPreviewManager.FrameProcessor[] getCameraModules() {
        // Exposure first, then makeup; dispatchTouch rebuilds this same list on release.
        return new MTCameraPreviewManager.FrameProcessor[]{
                exposureComponent.getPreviewManager(),
                realTimeMakeupManager.getPreviewManager()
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
        return R.layout.try_makeup_color_camera_fragment;
    }

    @Override
    protected boolean isCameraBusy() {
        // Busy if either the base class or the local shutter lock says so.
        return super.isCameraBusy() || cameraBusy;
    }

    @Override
    protected MTCameraPreviewManager.CaptureCallback createPreviewManager() {
        return photoCallback;
    }

    @Override
    protected void onShutter() {
        startTakingPhoto();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtil.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlocks the shutter on each return to this screen, e.g. when the save screen closes.
        cameraBusy = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new TryMakeupColorPresenter(this);
        // After re-creation the child manager restores the business fragment, so one is created
        // only when none is found; the callback is set in both cases because a re-created fragment
        // starts with a null callback.
        businessFragment = (TryMakeupColorBusinessFragment) getChildFragmentManager().findFragmentById(R.id.try_makeup_color_business_frag);
        if (businessFragment == null) {
            businessFragment = TryMakeupColorBusinessFragment.newInstance(extra);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.try_makeup_color_business_frag, businessFragment);
            transaction.commitAllowingStateLoss();
        }
        businessFragment.setCallback(new TryMakeupColorBusinessFragment.Callback() {
            @Override
            public void onTakePhoto() {
                startTakingPhoto();
            }

            @Override
            public void onCompareTouch(MotionEvent event) {
                dispatchTouch(event);
            }

            @Override
            public void onMaterialSelected(TryColorMaterial material, MouthType mouthType) {
                // The pick is stored before the load starts, so onDataLoaded later reads this
                // pick.
                selectedMaterial = material;
                selectedMouthType = mouthType;
                createCamera();
            }

            @Override
            public void onSwitchCamera() {
                switchCamera();
            }

            @Override
            public void onMaterialCleared() {
                clearMaterial();
            }
        });

    }
}
