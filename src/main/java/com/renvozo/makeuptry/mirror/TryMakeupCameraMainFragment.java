/*
 * Hosts the live try-on camera: preview frames pass through an exposure processor and then a
 * real-time makeup processor, and a child TryMakeupCameraFragment supplies the user's actions
 * through CameraCallback. The current product, color and shape are stored in onProductChanged and
 * read both by applyMakeup, which asks MakeupApplyPresenter to resolve them, and by the capture
 * callback, which copies them into MirrorSession. Resolved plist data comes back through
 * onPlistLoaded and is rendered by makeupManager. makeupManager is created in configureCamera and
 * materialManager in onCreateView, and later calls such as getCameraModules and the child
 * callbacks dereference them.
 */
package com.renvozo.makeuptry.mirror;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.PreviewConfigurator;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager;
import com.renvozo.makeupcamera.device.CameraSupport;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.material.local.LocalMaterialLoader;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.mirror.tryon.MirrorSession;
import com.renvozo.makeuptry.mirror.tryon.TryOnAnalytics;

import java.util.List;

public class TryMakeupCameraMainFragment extends BaseCameraFragment implements ArPlistContract.ArPlistView {

    private TryMakeupCameraFragment businessFragment;
    private LocalMaterialLoader materialManager;
    private PreviewConfigurator cameraController;
    private CamProperty.PreviewRatio previewRatio;
    private CameraRealTimeMakeupManager makeupManager;
    private MakeupApplyPresenter presenter;
    /**
     * Set when a capture starts and reported by isCameraBusy(), so further shutter presses are
     * ignored. It is cleared in onResume() and when a capture returns an unusable bitmap.
     */
    private boolean takePicturePending;
    /**
     * The current selection, written only in onProductChanged; productColor alone decides
     * hasSelectedColor.
     */
    private Product product;
    private ProductColor productColor;
    private ProductShape shape;
    /**
     * Stores the opened camera's info in the inherited cameraConfig field after the default
     * handling has run.
     */
    private MTCamera.CameraEventListener cameraCallback = new MTCamera.CameraEventListener() {
        @Override
        protected void onCameraOpened(@NonNull MTCamera mtCamera, @NonNull MTCamera.CameraInfo cameraInfo) {
            super.onCameraOpened(mtCamera, cameraInfo);
            cameraConfig = cameraInfo;
        }
    };
    private MTCamera.GestureListener touchListener = new MTCamera.GestureListener() {
        @Override
        protected boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }
    };
    private MTCameraPreviewManager.CaptureCallback photoCallback = new MTCameraPreviewManager.CaptureCallback() {
        @Override
        protected void onPictureCaptured(@Nullable Bitmap bitmap, int rotation) {
            // MirrorSession is filled before the save screen is started. If the check fails, the
            // pending flag is cleared and the failure toast is shown.
            if (com.renvozo.library.util.bitmap.BitmapUtil.isAvailable(bitmap)) {
                MirrorSession.getInstance().setBitmap(bitmap);
                MirrorSession.getInstance().setProduct(product);
                MirrorSession.getInstance().setColor(productColor);
                MirrorSession.getInstance().setShape(shape);
                TryOnAnalytics.TryOnEvents.reportPhotoTaken(product, productColor, shape);
                TryMakeupSaveActivity.start(getActivity());
            } else {
                takePicturePending = false;
                ToastUtil.show(R.string.take_picture_fail);
            }
        }
    };

    public static TryMakeupCameraMainFragment newInstance(@Nullable CameraExtra extra) {
        TryMakeupCameraMainFragment fragment = new TryMakeupCameraMainFragment();
        fragment.setArguments(createArguments(extra));
        return fragment;
    }

    /**
     * Only a non-null color counts, matching the color check applyProduct makes before it starts a
     * task.
     */
    private boolean hasSelectedColor() {
        if (productColor != null) {
            return true;
        } else {
            return false;
        }
    }

    private void applyMakeup() {
        // Passes the stored selection as it is; if product or color is null the presenter does
        // nothing.
        presenter.applyProduct(product, productColor, shape);
    }

    private void updateTouchPreview(MotionEvent event) {
        // A missing component turns the touch into a no-op, so touches before the camera is
        // configured change nothing.
        if (event == null || zoomComponent == null || exposureComponent == null || makeupManager == null) {
            return;
        }
        // While pressed, the preview runs without the makeup processor for comparison
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            zoomComponent.setPreviewCallbacks(new MTCameraPreviewManager.FrameProcessor[]{exposureComponent.getPreviewManager()});
        } else if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up or cancel restores both processors in the same order getCameraModules gives;
            // other actions, such as moves, leave the current list as it is.
            zoomComponent.setPreviewCallbacks(new MTCameraPreviewManager.FrameProcessor[]{exposureComponent.getPreviewManager(),
                makeupManager.getPreviewManager()});
        }
    }

    /**
     * Does nothing while busy or before the camera exists. The flag is set before
     * zoomComponent.setPreviewEnabled(true), so a second press during capture is rejected.
     */
    private void takePicture() {
        if (isCameraBusy() || camera == null) {
            return;
        }
        takePicturePending = true;
        zoomComponent.setPreviewEnabled(true);
    }

    /**
     * The configurator's facing is set to the inverse of camera.isFrontCameraOpened() before camera.switchCamera() runs.
     */
    private void toggleCameraState() {
        cameraController.setFrontFacing(!camera.isFrontCameraOpened());
        camera.switchCamera();
    }

    private void applyMaterials(List<ARPlistDataBase> plistDataList) {
        // A null list is also passed here by onCopyFinished when no color is selected;
        // makeupManager is used without a null check.
        makeupManager.renderMakeup(plistDataList, 1);
    }

    private void clearMaterial() {
        // Unlike applyMaterials this checks makeupManager, so clearing before configureCamera has
        // run does nothing.
        if (makeupManager != null) {
            makeupManager.renderMakeup(null, 1);
        }
    }

    /**
     * Both load callbacks are empty, so the start and finish notices from the presenter and from
     * the copy listener have no visible effect here.
     */
    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    protected void onPrepare() {
        // Set before super.onPrepare() so the value is in place when createCameraConfigurator
        // passes it to PreviewConfigurator.
        this.previewRatio = CamProperty.PreviewRatio.FULL_SCREEN;
        super.onPrepare();
    }

    @Override
    protected void configureCamera(MTCamera.CameraConfig config) {
        config.setEventListener(cameraCallback);
        config.setGestureListener(touchListener);
        // makeupManager exists only after this runs; getCameraModules and applyMaterials
        // dereference it without a check.
        makeupManager = new CameraRealTimeMakeupManager(config);
    }

    @Override
    protected void onComponentMessage(String message) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        // The message is used as the page URL, opened in a web view titled with the
        // permission-settings string.
        extra.mUrl = message;
        extra.mTitle = getString(R.string.set_permission_title);
        AppModuleBridge.startCommonWebViewActivity(getActivity(), extra);
    }

    @Override
    public void onPlistLoaded(List<ARPlistDataBase> list, boolean notApply) {
        // When notApply is true the list is ignored and the child fragment resets the currently
        // stored product.
        if (notApply) {
            if (businessFragment != null) {
                businessFragment.resetProduct(product);
            }
        } else {
            applyMaterials(list);
        }
    }

    @Override
    @NonNull
    protected MTCamera.DefaultParams createCameraConfigurator() {
        // The configurator is kept so that toggleCameraState can update its facing before the
        // camera switches.
        cameraController = new PreviewConfigurator(zoomComponent, previewRatio,
            CameraSupport.isFrontCameraSupported());
        return cameraController;
    }

    @Override
    public void setExtra(CameraExtra extra) {
        super.setExtra(extra);
        // The child exists only after onViewCreated; before that, onViewCreated creates it from
        // the inherited extra field.
        if (businessFragment != null) {
            businessFragment.setExtra(extra);
        }
    }

    @Override
    protected MTCameraPreviewManager.FrameProcessor[] getCameraModules() {
        // Exposure runs before makeup; updateTouchPreview swaps between this list and one without
        // the makeup processor.
        return new MTCameraPreviewManager.FrameProcessor[]{
            exposureComponent.getPreviewManager(),
            makeupManager.getPreviewManager()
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
        return R.layout.try_makeup_camera_main_fragment;
    }

    @Override
    protected boolean isCameraBusy() {
        // Busy if the base class says so or if a capture started by takePicture has not yet been
        // cleared.
        return super.isCameraBusy() || takePicturePending;
    }

    @Override
    protected MTCameraPreviewManager.CaptureCallback createPreviewManager() {
        return photoCallback;
    }

    @Override
    protected void onShutter() {
        takePicture();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Created with this fragment as its view, so results come back to onLoadStarted,
        // onLoadFinished and onPlistLoaded.
        presenter = new MakeupApplyPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Built before super.onCreateView; the child callbacks in onViewCreated and onDestroyView
        // both use it without a check.
        materialManager = new LocalMaterialLoader(materialListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtil.cancel();
    }

    @Override
    public void onDestroyView() {
        // The copy listener is unregistered before the base view teardown runs.
        materialManager.unregister();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Click counts gathered while the fragment is visible are reported on pause and cleared on
        // the next resume, so each visible period counts from zero.
        TryOnAnalytics.ProductClickStats.report();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending capture is cleared here, so the shutter works again after returning from the
        // save screen.
        takePicturePending = false;
        TryOnAnalytics.ProductClickStats.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An existing child, such as one restored by the fragment manager, is reused; otherwise a
        // new one is added with commitAllowingStateLoss, so the commit does not throw after state
        // has been saved.
        businessFragment = (TryMakeupCameraFragment) getChildFragmentManager().findFragmentById(R
            .id.try_makeup_business_frag);
        if (businessFragment == null) {
            businessFragment = TryMakeupCameraFragment.newInstance(extra);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.try_makeup_business_frag, businessFragment);
            transaction.commitAllowingStateLoss();
        }
        // The callback is set on both paths, so a reused child is also wired to this instance.
        businessFragment.setCameraCallback(new TryMakeupCameraFragment.CameraCallback() {
            @Override
            public void onTakePhoto() {
                takePicture();
            }

            @Override
            public void onCompareTouch(MotionEvent event) {
                updateTouchPreview(event);
            }

            @Override
            public void onProductChanged(Product product, ProductColor productColor, ProductShape shape) {
                TryMakeupCameraMainFragment.this.product = product;
                TryMakeupCameraMainFragment.this.productColor = productColor;
                TryMakeupCameraMainFragment.this.shape = shape;
                TryOnAnalytics.TryOnEvents.reportProductUse(TryMakeupCameraMainFragment.this.product,
                    TryMakeupCameraMainFragment.this.productColor,
                    TryMakeupCameraMainFragment.this.shape);
                // Click stats and applyMakeup run only while isCopyDone() is false; when it is
                // true the selection is stored and reported but not applied from here.
                if (!materialManager.isCopyDone()) {
                    if (TryMakeupCameraMainFragment.this.product != null) {
                        TryOnAnalytics.ProductClickStats.increment(
                            ChecksumUtil.toChecksum(TryMakeupCameraMainFragment.this.product.getCategory_id()));
                    }
                    applyMakeup();
                }
            }

            @Override
            public void onSwitchCamera() {
                TryOnAnalytics.TryOnEvents.reportFlip();
                toggleCameraState();
            }

            @Override
            public void onProductCleared() {
                clearMaterial();
            }
        });
    }

    private LocalMaterialLoader.CopyCallback materialListener = new LocalMaterialLoader.CopyCallback() {
        @Override
        public void onCopyNeeded() {
            onLoadStarted();
        }

        @Override
        public void onCopyFinished(boolean isNeeded) {
            onLoadFinished();
            // After the copy finishes, a selected color is applied through the presenter; without
            // one, applyMaterials(null) is sent to makeupManager.
            if (hasSelectedColor()) {
                applyMakeup();
            } else {
                applyMaterials(null);
            }
        }
    };
}
