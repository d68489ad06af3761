/*
 * Base fragment that builds an MTCamera in onCreate, drives it from the fragment lifecycle and
 * turns hardware key presses into a shutter call. Subclasses supply the layout, the view ids, the
 * camera configuration, the default params and the frame processors, and createCamera combines
 * them in a fixed order before building the camera. The camera components created there share one
 * CameraConfig, and their permission results and URL messages are routed back through this
 * fragment. Each lifecycle override forwards its stage to the camera, so every method that touches
 * camera or the components relies on onCreate having run.
 */
package com.renvozo.makeupcamera;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraLifecycleListener;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.makeupcamera.component.BeautyEffectManager;
import com.renvozo.makeupcamera.component.CameraPermissionComponent;
import com.renvozo.makeupcamera.component.ExposureBarController;
import com.renvozo.makeupcamera.component.FaceBrightnessComponent;
import com.renvozo.makeupcamera.component.FocusComponent;
import com.renvozo.makeupcamera.component.PreviewComponent;
import com.renvozo.makeupcamera.widget.CameraFaceView;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.util.PermissionHelper;

/**
 * 相机Fragment的基类。
 * <p/>
 * <ul>
 * <li>处理当前界面的预览</li>
 * <li>响应按键拍照</li>
 * </ul>
 */
public abstract class BaseCameraFragment extends BaseFragment {
    /**
     * Filled by readArguments from the fragment arguments. Subclasses can read it from onPrepare
     * onward.
     */
    protected CameraExtra extra;

    // 预览相关
    protected MTCamera.CameraInfo cameraConfig;

    protected MTCameraLayout cameraLayout;
    protected CameraFaceView faceView;

    /**
     * Starts as the device screen height, then takes the height of the laid-out root view (see
     * onViewCreated).
     */
    protected int screenHeight;
    protected int screenWidth;

    // camera 组件
    protected MTCamera camera;
    protected CameraPermissionComponent faceComponent;
    protected FaceBrightnessComponent previewComponent;
    protected BeautyEffectManager exposureComponent;
    protected FocusComponent captureComponent;
    protected PreviewComponent zoomComponent;
    protected ExposureBarController flashComponent;
    protected PermissionHelper permissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes in turn to the camera, the permission component and the helper.
        // Nothing here filters by request code.
        camera.onRequestPermissionsResult(requestCode, permissions, grantResults);

        faceComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 配置进入该Fragment的extra，供此Fragment使用。
     */
    public void setExtra(CameraExtra extra) {
        this.extra = extra;
        // A null extra becomes an empty CameraExtra, so extra is never null once set.
        if (this.extra == null) {
            this.extra = new CameraExtra();
        }
    }

    public boolean handleKeyEvent(KeyEvent keyEvent) {
        // An intercepted event returns false here, so the caller sees it as not handled by this
        // base.
        if (interceptKeyEvent(keyEvent)) {
            // 子类已经拦截，不需要继续进行
            return false;
        } else {
            // The six shutter keys are consumed on both down and up. onShutter runs only on
            // ACTION_UP and only when isFastClick(500) reports no recent click, so one key press
            // gives at most one shutter call.
            switch (keyEvent.getKeyCode()) {
                // 相机
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_CAMERA:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (!MTBaseActivity.isFastClick(500)) {
                            onShutter();
                        }
                    }
                    return true;
                }

                default: {
                    // Any other key returns false and is left to the caller.
                    return false;
                }
            }
        }
    }

    /*===============================================================================
    =                                                                               =
    =                                 子类实现                                       =
    =                                                                              =
    ===============================================================================*/
    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * 读取Arguments中的extra，之后调用 {@link #onPrepare()}。
     */
    protected void readArguments(Bundle arg) {
        Bundle arguments = getArguments();
        // Reads from getArguments() under the key that createArguments writes, the CameraExtra
        // simple class name. Missing arguments yield an empty extra. onPrepare then runs before
        // the camera exists.
        this.setExtra(arguments != null ? arguments.<CameraExtra>getParcelable(CameraExtra.class.getSimpleName()) : null);
        onPrepare();
    }

    /**
     * 对Camera进行配置
     */
    protected abstract void configureCamera(MTCamera.CameraConfig exposureDrawerView);
    @NonNull
    protected abstract MTCamera.DefaultParams createCameraConfigurator();

    /**
     * 子类在此处理来自组件的消息。
     */
    protected abstract void onComponentMessage(String msg);

    /**
     * 按键触发拍照时调用
     */
    protected abstract void onShutter();

    /**
     * @return 是否拦截此按键事件。若为true，则基类不再检测和处理。
     */
    protected boolean interceptKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @IdRes
    protected abstract int getCameraLayoutId();

    // 人脸显示的ViewID
    @IdRes
    protected abstract int getFaceViewId();

    // 预览载体的ViewID
    @IdRes
    protected abstract int getPreviewContainerId();

    /**
     * 为 true 时在 onStart 中发起相机权限请求
     */
    protected abstract boolean isFaceTrackingEnabled();

    /**
     * 获取添加到预览中的处理模块
     */
    protected abstract MTCameraPreviewManager.FrameProcessor[] getCameraModules();

    /**
     * 读取参数后调用
     */
    protected void onPrepare() {
    }

    /*===============================================================================
    =                                                                               =
    =                                 基类实现                                      =
    =                                                                              =
    ===============================================================================*/

    protected static Bundle createArguments(CameraExtra extra) {
        Bundle arg = new Bundle();
        // This is the same key that readArguments looks up.
        arg.putParcelable(CameraExtra.class.getSimpleName(), extra);
        return arg;
    }

    /**
     * 布局高度变化时回调
     */
    protected void onHeightChanged(int height) {
    }

    protected MTCameraPreviewManager.CaptureCallback createPreviewManager() {
        return null;
    }

    protected MTCameraPreviewManager.FpsListener createFocusListener() {
        return null;
    }

    protected boolean isCameraBusy() {
        // Busy while the permission dialog is showing or while camera.isCameraProcessing() is true.
        // CameraTopFragment's isBusy can rely on this.
        return faceComponent.isSecurityDialogShown() || camera.isCameraProcessing();
    }

    /*===============================================================================
   =                                                                               =
   =                                  初始化 & 配置                                 =
   =                                                                              =
   ===============================================================================*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read first so that extra, and whatever onPrepare sets up, are ready for
        // configureCamera and createCameraConfigurator, which run inside createCamera below.
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);

        screenHeight = com.renvozo.library.util.device.DensityUtil.getScreenHeight();
        screenWidth = com.renvozo.library.util.device.DensityUtil.getScreenWidth();

        camera = createCamera();
        // Pairs with camera.onSaveState in onSaveInstanceState. savedInstanceState is null on a
        // fresh start.
        camera.onRestoreState(savedInstanceState);
    }

    /**
     * 初始化相机组件
     */
    private void initComponents(MTCamera.CameraConfig config) {
        // Permission URL events reach the subclass as the message string of onComponentMessage.
        faceComponent = new CameraPermissionComponent(config, getActivity(), new CameraPermissionComponent.PermissionUrlListener() {
            @Override
            public void onPermissionUrl(String url) {
                BaseCameraFragment.this.onComponentMessage(url);
            }
        });
        previewComponent = new FaceBrightnessComponent(config, getFaceViewId());

        int containerId = getPreviewContainerId();
        captureComponent = new FocusComponent(config, containerId);

        flashComponent = new ExposureBarController(config);

        // createPreviewManager and createFocusListener are called here, before configureCamera, so
        // overrides cannot depend on anything set up in configureCamera. The base versions return
        // null.
        zoomComponent = new PreviewComponent(config, createPreviewManager(), createFocusListener());
        exposureComponent = new BeautyEffectManager(config);

        permissionHelper = new PermissionHelper(this, null);
        // Added as a component so that the camera reports its lifecycle events to it.
        config.addComponent(new CameraStartNotifier());
    }

    /**
     * Tells the hosting {@link BaseCameraActivity} that the preview has started.
     */
    private class CameraStartNotifier implements BaseListener, CameraLifecycleListener {
        @Override
        public void bindController(CameraController controller) {
        }

        @Override
        public void onCameraOpened(@NonNull MTCamera camera) {
        }

        @Override
        public void onCameraStarted(@NonNull MTCamera camera) {
            // After detach getActivity() is null and fails the instanceof test, so nothing is
            // called.
            if (getActivity() instanceof BaseCameraActivity) {
                ((BaseCameraActivity) getActivity()).onCameraStarted();
            }
        }

        @Override
        public void onCameraStopped(@NonNull MTCamera camera) {
        }

        @Override
        public void onCameraClosed(@NonNull MTCamera camera) {
        }
    }

    /**
     * 创建基本的CameraView
     */
    private MTCamera createCamera() {
        boolean debug = AppConfig.isDebug();

        // The layout id given here is the same one onViewCreated later uses to find cameraLayout.
        MTCamera.CameraConfig config = new MTCamera.CameraConfig(this, SurfaceHolder.class, getCameraLayoutId());
        // Fps and debug output are on only when AppConfig.isDebug() is true.
        config.setFpsEnabled(debug);
        config.setDebugEnabled(debug);

        // Components are created first. setPreviewCallbacks below uses zoomComponent from here,
        // and configureCamera sees the config with every component already added.
        initComponents(config);
        configureCamera(config);

        MTCamera.DefaultParams configurator = createCameraConfigurator();
        config.setDefaultParams(configurator);

        // The subclass's frame processors go to the PreviewComponent created in initComponents.
        zoomComponent.setPreviewCallbacks(getCameraModules());

        config.setXmlRes(R.xml.mtcamera_security_programs);

        // The built camera is what every lifecycle forwarder below talks to.
        return config.build();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The camera receives the inflated root before the fields below are looked up.
        camera.onViewCreated(view, savedInstanceState);

        cameraLayout = (MTCameraLayout) view.findViewById(getCameraLayoutId());
        faceView = (CameraFaceView) view.findViewById(getFaceViewId());

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Example: a device height of 2340 and a laid-out view of 2200 px call
                // onHeightChanged(2200) once. Later layouts at 2200 call nothing until the height
                // changes again.
                int currentHeight = bottom - top;
                if (currentHeight != screenHeight) {
                    screenHeight = currentHeight;
                    onHeightChanged(screenHeight);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        camera.onCameraClosed();
    }

    @Override
    public void onStart() {
        super.onStart();
        camera.onReady();
        // The flag is cleared on every start, so isCameraBusy does not report a dialog from an
        // earlier start. Camera permission is requested only when isFaceTrackingEnabled() is true.
        faceComponent.resetSecurityDialogShown();
        if(isFaceTrackingEnabled()){
            // 请求相机权限
            faceComponent.requestCameraPermission(this);
        }
        // Write permission is requested on every start, whatever the flag above says.
        permissionHelper.requestWritePermission();
    }

    @Override
    public void onPause() {

        camera.onDestroy2();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        camera.onEnter();
        // Permission dialogs that are still open are dismissed when the fragment stops.
        faceComponent.dismissDialogs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        camera.onExit();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by camera.onRestoreState in onCreate.
        camera.onSaveState(outState);
    }

    public boolean shouldIgnoreBack(){
        return false;
    }

}
