/*
 * Declares the abstract camera facade that hosts drive: lifecycle hooks, preview and picture
 * control, focus, flash and exposure setters, and status queries. It also nests the listener and
 * callback base classes, value types for sizes, aspect ratios, preview layout and picture results,
 * and a parcelable record of security programs. CameraConfig gathers listeners and options, and
 * build() wraps a camera backend in StateCamera and passes it, with the config, to
 * CameraEventDispatcher, which is returned as the MTCamera. Most callback hooks have empty
 * defaults, so a client overrides only what it needs.
 */
package com.renvozo.library.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.annotation.XmlRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.camera.base.BaseCamera;
import com.renvozo.library.camera.base.BaseCameraImpl;
import com.renvozo.library.camera.base.StateCamera;
import com.renvozo.library.camera.camera2.Camera2Impl;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.statistics.StatisticsReporter;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.MTGestureDetector;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 提供相机项目接口。
 */
public abstract class MTCamera {
    /**
     * Package-private, so only classes in this package can extend MTCamera directly; build()
     * returns a CameraEventDispatcher through this type.
     */
    MTCamera() {
    }

    /** The host is destroyed (onDestroy). */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @MainThread
    public abstract void onExit();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public abstract void onCameraIdle();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public abstract void setPreviewFrameEnabled(boolean enabled);

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void takePicture(boolean keepPreview);

    public abstract void takePicture(PictureData pictureData);

    public abstract boolean switchCamera();

    public abstract void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    public abstract void onSaveState(@NonNull Bundle outState);

    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                             @NonNull int[] grantResults);

    /** The host is created (onCreate). */
    public abstract void onRestoreState(@Nullable Bundle savedInstanceState);

    /** The host starts (onStart). */
    public abstract void onReady();

    /** The host resumes (onResume). */
    public abstract void onCameraClosed();

    /** The host pauses (onPause). */
    public abstract void onDestroy2();

    /** The host stops (onStop). */
    public abstract void onEnter();

    public abstract void onStopPreview();

    public abstract void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);

    public abstract void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

    public abstract void setNotifyImmediately(boolean notifyImmediately);

    @UiThread
    public abstract boolean setPreviewParams(PreviewParams params);

    public abstract PreviewParams getPreviewParams();

    /**
     * Gets the {@link CameraInfo} info of current camera.
     *
     * @return {@link CameraInfo}
     */
    @AnyThread
    @Nullable
    public abstract CameraInfo getCameraInfo();

    public abstract boolean setFocusMode(String focusMode);

    public abstract boolean setFlashMode(String flashMode);

    /** Sets the exposure compensation of the open camera. */
    public abstract boolean setExposure(int exposure);

    public abstract void setFocusArea(int viewWidth, int viewHeight, Rect menuRect,
                                      int focusWidth, int focusHeight, boolean cropCircle);

    public abstract void setFocusAreaWithMode(int viewWidth, int viewHeight, Rect menuRect, int focusWidth,
                                                 int focusHeight, boolean cropCircle, boolean applyMetering);

    public abstract boolean isMirrorEnabled();

    /** A switch, a restart or the device is busy: no new switch, params or picture now. */
    public abstract boolean isCameraProcessing();

    public abstract boolean isCameraOpened();

    public abstract boolean isFirstFrameAvailable();

    public abstract boolean isFrontCameraOpened();

    public abstract boolean isBackCameraOpened();

    public abstract boolean canTakePicture();

    public abstract boolean isPreviewing();

    public abstract boolean isFlashSupported();

    public abstract boolean isFocusSupported();

    public abstract boolean isSwitching();

    public abstract boolean isPictureTaking();

    /** The preview goes into a SurfaceTexture (the GL engine's), whose frames can be captured. */
    public abstract boolean isSurfaceTextureMode();

    /** Format of the preview frames, an {@link android.graphics.ImageFormat} value. */
    public abstract int getPreviewFormat();

    /** Whether a front camera picture may be mirrored. */
    public abstract void setCaptureMirrorEnabled(boolean enabled);

    public abstract void onFirstFrameCallback();

    public abstract void openPreviewFrameCallback();

    public abstract StatisticsReporter getStatistics();

    public abstract Handler getHandler();

    /**
     * Every hook below either returns false or does nothing unless overridden, so a subclass
     * reacts only to the gestures it overrides.
     */
    public static abstract class GestureListener {
        /**
         * Set by the library through setLayout; the base class itself never reads it.
         */
        private MTCameraLayout layout;

        @RestrictTo(RestrictTo.Scope.LIBRARY)
        public void setLayout(MTCameraLayout layout) {
            this.layout = layout;
        }

        protected boolean onDown(MotionEvent e) {
            return false;
        }

        protected boolean onPinchZoom(MotionEvent e, MotionEvent last, float change, float volume) {
            return false;
        }

        protected boolean onScroll(MotionEvent last, MotionEvent e, float distanceX, float distanceY) {
            return false;
        }

        protected boolean onLongPress(MotionEvent e) {
            return false;
        }

        protected boolean onFling(MotionEvent e1, MotionEvent e2) {
            return false;
        }

        protected void onSingleTap(PointF point, MotionEvent raw) {
            // do nothing
        }

        protected boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        protected boolean onShowPress(MotionEvent e) {
            return false;
        }

        protected boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        protected boolean onTouchCancel(MotionEvent e) {
            return false;
        }

        protected void onTouchUp(MotionEvent raw, MotionEvent e, boolean hasMultiTouch) {
            // do nothing
        }

        protected boolean onTouchEvent(MotionEvent e) {
            return false;
        }

        protected boolean onSwipe(MotionEvent raw, MotionEvent e, float progressX, float progressY) {
            return false;
        }

        protected boolean onFlingGesture(MotionEvent raw, MotionEvent e, float speedX, float speedY) {
            return false;
        }

        protected boolean onDragScroll(MotionEvent raw, MotionEvent e, float distanceX, float distanceY) {
            return false;
        }

        protected boolean onTwoFingerDrag(MotionEvent raw, MotionEvent e, float distanceX, float distanceY) {
            return false;
        }

        protected boolean onSecondaryTouch(MotionEvent down, MotionEvent raw, MotionEvent e) {
            return false;
        }

        protected boolean onMoveScroll(MotionEvent raw, MotionEvent e, float distanceX, float distanceY) {
            return false;
        }

        protected boolean onHover(MotionEvent e) {
            return false;
        }

        protected boolean onCustomGesture(MTGestureDetector detector) {
            return false;
        }

        protected void onGestureUpdate(MTGestureDetector detector) {
            //nothing
        }

        protected boolean onGestureEnd(MTGestureDetector detector) {
            return false;
        }
    }

    /**
     * Every hook has an empty body, so a listener overrides only the events it cares about; the
     * class is annotated for use on the main thread.
     */
    @MainThread
    public static abstract class CameraEventListener {
        protected void onPreviewStarted(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onPreviewStopped(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onCameraClosed(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onCameraPrepared(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onCameraStarted(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onCameraStopped(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onCameraResumed(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onPictureStarted(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onPictureFinished(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onSwitchStarted(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onSwitchFinished(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onError(@NonNull String message) {
        }

        protected void onWarning(@NonNull String message) {
        }

        protected void onFlashModeChanged(@NonNull MTCamera camera, @NonNull String flashMode) {
        }

        protected void onAspectRatioChanged(@NonNull AspectRatio previousRatio) {
        }

        protected void onAspectRatioReset(@NonNull AspectRatio defaultRatio) {
        }
    }

    /**
     * Unlike CameraEventListener, all four hooks are abstract, so an implementation must handle
     * open, preview start, preview stop and close.
     */
    @MainThread
    public static abstract class StateCallback {
        protected abstract void onCameraOpened(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo);

        protected abstract void onPreviewStarted(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo);

        protected abstract void onPreviewStopped(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo);

        protected abstract void onCameraClosed(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo);
    }

    /**
     * Both methods are abstract; onSecurityProgramsFound receives a non-null list of
     * SecurityProgram records.
     */
    public static abstract class SecurityCallback {
        protected abstract void onSecurityCheck();

        protected abstract void onSecurityProgramsFound(
                @NonNull List<SecurityProgram> programs);
    }

    /**
     * onStart, onResume and onStop default to no-ops, but onPictureReady is abstract and must be
     * implemented to receive the PictureData of a finished picture.
     */
    @MainThread
    public static abstract class FrameCallback {
        protected void onStart(
                @NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onResume(
                @NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected void onStop(@NonNull MTCamera camera, @NonNull CameraInfo cameraInfo) {
        }

        protected abstract void onPictureReady(
                @NonNull MTCamera camera, @NonNull CameraInfo cameraInfo,
                @NonNull MTCamera.PictureData pictureInfo);
    }

    public static abstract class ValueListener {
        protected void onZoomChanged(int zoom) {
        }

        protected void onPreviewRotated(int degree) {
        }
    }

    /**
     * onBegin is marked for the main thread and onPictureTaken for a worker thread, so an override
     * of onPictureTaken must not touch views directly.
     */
    public static abstract class PictureCallback {
        @MainThread
        protected void onBegin() {

        }

        /**
         * Is onPictureTaken needed to callback
         */
        protected boolean isNeeded() {
            // Defaults to false; a subclass returns true to ask for onPictureTaken.
            return false;
        }

        /**
         * The raw picture arrives as an NV21 byte array, which is not annotated non-null.
         */
        @WorkerThread
        protected void onPictureTaken(
                @NonNull MTCamera camera, @NonNull CameraInfo info,
                byte[] nv21data
        ) {
        }
    }

    public static abstract class ReleaseCallback {

        protected abstract void onReleased();

    }

    /**
     * Read-only view of one camera's capabilities and current settings, passed to most callbacks.
     */
    public interface CameraInfo {

        @NonNull
        String getId();

        int getOrientation();

        String getModel();

        boolean isFrontCamera();

        boolean isFlashSupported();

        boolean isFocusSupported();

        boolean isZoomSupported();

        boolean isMeteringSupported();

        boolean isExposureSupported();

        String getFacing();

        int getDefaultZoom();

        List<PreviewSize> getSupportedPreviewSizes();

        List<PictureSize> getSupportedPictureSizes();

        List<String> getSupportedFocusModes();

        List<String> getSupportedFlashModes();

        String getCurrentFlashMode();

        String getCurrentFocusMode();

        PreviewSize getCurrentPreviewSize();

        PictureSize getCurrentPictureSize();

        int getMaxZoom();

        int getMinZoom();

        int getMinExposure();

        int getMaxExposure();

        AspectRatio getAspectRatio();

        /** Degrees the preview is turned for the screen (the camera's display orientation). */
        int getDisplayOrientation();

        /** The host's {@link android.content.res.Configuration} orientation (2 is landscape). */
        int getActivityOrientation();

    }

    /**
     * Picture size.
     */
    public static class PictureSize extends CameraSize {
        /**
         * 640 x 480, the same dimensions as PreviewSize.DEFAULT_SIZE; the two compare equal
         * because CameraSize.equals checks only width and height.
         */
        public static final PictureSize DEFAULT_SIZE = new PictureSize(640, 480);

        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Preview size.
     */
    public static class PreviewSize extends CameraSize {
        /**
         * Shares 640 x 480 with PictureSize.DEFAULT_SIZE.
         */
        public static final PreviewSize DEFAULT_SIZE = new PreviewSize(640, 480);

        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Mutable holder with public fields for a captured picture and the rotation, crop and mirror
     * data that go with it.
     */
    public static class PictureData {
        public byte[] data;
        public AspectRatio aspectRatio;
        public RectF cropRect;

        public int exif;
        public int exifRotation;
        public int rotation;
        public int deviceOrientation;

        public boolean needMirror;

        public String flashMode;

        @Override
        public String toString() {
            // Leaves out the data bytes and flashMode and labels itself PictureInfo, so a log line
            // never dumps the image.
            return "PictureInfo{" +
                    "aspectRatio=" + aspectRatio +
                    ", cropRect=" + cropRect +
                    ", exif=" + exif +
                    ", exifRotation=" + exifRotation +
                    ", rotation=" + rotation +
                    ", deviceOrientation=" + deviceOrientation +
                    ", needMirror=" + needMirror +
                    '}';
        }
    }

    /**
     * Plain holder pairing a frame buffer with its width and height.
     */
    public static class FrameData {
        public ByteBuffer buffer;
        public int width;
        public int height;
    }

    /**
     * Parcelable record of an installed program: its name, package, version, launch Intent and
     * brand, manufacturer, type and value strings.
     */
    public static class SecurityProgram implements Parcelable {
        /**
         * Required by Parcelable; rebuilds an instance through the Parcel constructor.
         */
        public static final Creator<SecurityProgram> CREATOR = new Creator<SecurityProgram>() {
            @Override
            public SecurityProgram createFromParcel(Parcel in) {
                return new SecurityProgram(in);
            }

            @Override
            public SecurityProgram[] newArray(int size) {
                return new SecurityProgram[size];
            }
        };
        @Nullable
        private String mName;
        @Nullable
        private String mPackageName;
        @Nullable
        private String mVersionName;
        private int mVersionCode;
        private Intent mIntent;

        @Nullable
        private String mType;
        @Nullable
        private String mBrand;
        @Nullable
        private String mManufacturer;
        @Nullable
        private String mValue;

        public SecurityProgram(@Nullable String name, Intent intent, int versionCode,
                               @Nullable String versionName, @Nullable String packageName,
                               @Nullable String brand, @Nullable String manufacturer,
                               @Nullable String type, @Nullable String value) {
            mName = name;
            mIntent = intent;
            mVersionCode = versionCode;
            mVersionName = versionName;
            mPackageName = packageName;
            mBrand = brand;
            mType = type;
            mManufacturer = manufacturer;
            mValue = value;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: name, package, version
         * name, version code, intent, type, brand, manufacturer, value. Changing one side without
         * the other shifts every later field.
         */
        protected SecurityProgram(Parcel in) {
            mName = in.readString();
            mPackageName = in.readString();
            mVersionName = in.readString();
            mVersionCode = in.readInt();
            // Uses Intent's class loader so the parcelled Intent can be rebuilt.
            mIntent = in.readParcelable(Intent.class.getClassLoader());

            mType = in.readString();
            mBrand = in.readString();
            mManufacturer = in.readString();
            mValue = in.readString();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            SecurityProgram program = (SecurityProgram) obj;
            // Two records are equal when package name, brand or manufacturer match, each compared
            // only when non-null on both sides. So two records whose package names, brands and
            // manufacturers are all null are never equal unless they are the same object.
            return (mPackageName != null && program.mPackageName != null
                    && mPackageName.equals(program.mPackageName))
                    || (mBrand != null && program.mBrand != null
                    && mBrand.equals(program.mBrand))
                    || (mManufacturer != null && program.mManufacturer != null
                    && mManufacturer.equals(program.mManufacturer));

        }

        @Override
        public int hashCode() {
            // equals matches on any one of several fields, so only a constant hash agrees with it.
            return 31;
        }

        @Nullable
        public String getBrand() {
            return mBrand;
        }

        @Nullable
        public String getManufacturer() {
            return mManufacturer;
        }

        @Nullable
        public String getName() {
            return mName;
        }

        @Nullable
        public String getPackageName() {
            return mPackageName;
        }

        /**
         * Maps to a short lowercase tag. A non-empty manufacturer takes precedence: it is
         * lowercased with the default locale and matched against six known values, each returning
         * its own lowercase form. Otherwise the exact package name is matched against a fixed set,
         * where two pairs of packages share one tag.
         */
        @Nullable
        public String getShortPackageName() {
            String packageName = null;
            // When the manufacturer is non-empty but unrecognised, the result is null and the
            // package name is never consulted.
            if (!TextUtils.isEmpty(mManufacturer)) {
                switch (mManufacturer.toLowerCase()) {
                    case "meitu":
                        packageName = "meitu";
                        break;
                    case "huawei":
                        packageName = "huawei";
                        break;
                    case "samsung":
                        packageName = "samsung";
                        break;
                    case "htc":
                        packageName = "htc";
                        break;
                    case "meizu":
                        packageName = "meizu";
                        break;
                    case "xiaomi":
                        packageName = "xiaomi";
                        break;
                    default:
                        break;
                }

            } else if (!TextUtils.isEmpty(mPackageName)) {
                switch (mPackageName) {
                    case "com.qihoo360.mobilesafe":
                    case "com.qihoo.antivirus":
                        packageName = "qihoo";
                        break;
                    case "com.tencent.qqpimsecure":
                        packageName = "sjgj";
                        break;
                    case "com.lbe.security":
                        packageName = "lbe";
                        break;
                    case "com.lenovo.safecenter":
                        packageName = "laq";
                        break;
                    case "com.yulong.android.security":
                    case "com.yulong.android.seccenter":
                        packageName = "kgj";
                        break;
                    case "com.kingroot.master":
                        packageName = "jhds";
                        break;
                    case "com.iqoo.secure":
                        packageName = "igj";
                        break;
                    case "com.zte.heartyservice":
                        packageName = "zxgj";
                        break;
                    case "com.coloros.safecenter":
                        packageName = "oppo";
                        break;
                    default:
                        break;
                }
            }
            // Null when neither field is set or neither matched a case.
            return packageName;
        }

        @Nullable
        public String getType() {
            return mType;
        }

        @Nullable
        public String getValue() {
            return mValue;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        @Nullable
        public String getVersionName() {
            return mVersionName;
        }

        /**
         * Does nothing if either the activity or the stored Intent is null.
         */
        public void launch(Activity activity) {
            if (null != activity && null != mIntent) {
                activity.startActivity(mIntent);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must stay in step with the Parcel constructor.
         */
        @Override
        public void writeToParcel(@NonNull Parcel dest, int i) {
            dest.writeString(mName);
            dest.writeString(mPackageName);
            dest.writeString(mVersionName);
            dest.writeInt(mVersionCode);
            // A null Intent is written as null and read back as null by readParcelable.
            dest.writeParcelable(mIntent, 0);

            dest.writeString(mType);
            dest.writeString(mBrand);
            dest.writeString(mManufacturer);
            dest.writeString(mValue);
        }

        @Override
        public String toString() {
            return "SecurityProgram{" +
                    "mPackageName='" + mPackageName + '\'' +
                    ", mIntent=" + mIntent +
                    ", mName='" + mName + '\'' +
                    ", mVersionName='" + mVersionName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    '}';
        }
    }

    /**
     * Layout values for the preview and its surface; all numbers start at 0 and aspectRatio at
     * null.
     */
    public static class PreviewParams {
        public int surfaceAlign = 0;
        public int surfaceOffsetY = 0;

        public int previewMarginLeft = 0;
        public int previewMarginTop = 0;
        public int previewMarginRight = 0;
        public int previewMarginBottom = 0;
        public int previewOffsetY = 0;
        public int previewAlign = 0;
        public AspectRatio aspectRatio = null;

        /**
         * Package-private, so outside code receives instances from the library, for example from
         * getPreviewParams.
         */
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        PreviewParams() {
            surfaceAlign = 0;
            surfaceOffsetY = 0;

            previewMarginLeft = 0;
            previewMarginTop = 0;
            previewMarginRight = 0;
            previewMarginBottom = 0;

            previewOffsetY = 0;
            previewAlign = 0;
        }

        /**
         * Copies every field; aspectRatio is shared by reference, and AspectRatio can change
         * through setWidth, setHeight and setNext.
         */
        private PreviewParams(PreviewParams params) {
            previewMarginLeft = params.previewMarginLeft;
            previewMarginTop = params.previewMarginTop;
            previewMarginRight = params.previewMarginRight;
            previewMarginBottom = params.previewMarginBottom;

            surfaceAlign = params.surfaceAlign;
            surfaceOffsetY = params.surfaceOffsetY;

            aspectRatio = params.aspectRatio;

            previewOffsetY = params.previewOffsetY;
            previewAlign = params.previewAlign;
        }

        @RestrictTo(RestrictTo.Scope.LIBRARY)
        PreviewParams copy() {
            return new PreviewParams(this);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj instanceof PreviewParams) {
                PreviewParams other = (PreviewParams) obj;
                // aspectRatio is compared by reference, which matches the shared AspectRatios
                // constants because AspectRatio does not override equals.
                return previewOffsetY == other.previewOffsetY
                        && previewAlign == other.previewAlign
                        && surfaceAlign == other.surfaceAlign
                        && surfaceOffsetY == other.surfaceOffsetY
                        && previewMarginLeft == other.previewMarginLeft
                        && previewMarginTop == other.previewMarginTop
                        && previewMarginRight == other.previewMarginRight
                        && previewMarginBottom == other.previewMarginBottom
                        && aspectRatio == other.aspectRatio;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Folds the fields in a fixed order with multiplier 31; default params with a null
            // aspectRatio hash to 0. Overflow simply wraps, as int arithmetic does.
            int ret = surfaceAlign;
            ret = ret * 31 + surfaceOffsetY;
            ret = ret * 31 + previewMarginLeft;
            ret = ret * 31 + previewMarginTop;
            ret = ret * 31 + previewMarginRight;
            ret = ret * 31 + previewMarginBottom;
            ret = ret * 31 + previewOffsetY;
            ret = ret * 31 + previewAlign;
            // AspectRatio does not override hashCode, so this is an identity hash, consistent with
            // the reference check in equals.
            ret = ret * 31 + (aspectRatio != null ? aspectRatio.hashCode() : 0);
            return ret;
        }

        @Override
        public String toString() {
            return "PreviewParams{" +
                    "surfaceAlign=" + surfaceAlign +
                    ", surfaceOffsetY=" + surfaceOffsetY +
                    ", previewMarginLeft=" + previewMarginLeft +
                    ", previewMarginTop=" + previewMarginTop +
                    ", previewMarginRight=" + previewMarginRight +
                    ", previewMarginBottom=" + previewMarginBottom +
                    ", previewOffsetY=" + previewOffsetY +
                    ", previewAlign=" + previewAlign +
                    ", aspectRatio=" + aspectRatio +
                    '}';
        }
    }

    /**
     * A named width:height pair that can also link to another ratio through next.
     */
    public static class AspectRatio {
        private final String name;
        private float width;
        private float height;
        /**
         * Link to another ratio, set through setNext; it is never set inside this class.
         */
        private AspectRatio next;

        AspectRatio(String name, float width, float height) {
            this.name = name;
            this.width = width;
            this.height = height;
        }

        public float getRatio() {
            // For example, 16:9 gives about 1.778 and 4:3 about 1.333. FULL_SCREEN gives NaN
            // because NaN / NaN is NaN, so any comparison with it is false.
            return width / height;
        }

        public AspectRatio getNext() {
            return next;
        }

        /**
         * Protected setters let a subclass or a class in this package change the ratio after
         * construction; getRatio always reads the current values.
         */
        protected void setWidth(float width) {
            this.width = width;
        }

        protected void setHeight(float height) {
            this.height = height;
        }

        public void setNext(AspectRatio next) {
            this.next = next;
        }

        @Override
        public String toString() {
            // Returns only the display name, for example "[AspectRatio 4:3]" for RATIO_4_3.
            return name;
        }
    }

    public static class AspectRatios {
        /**
         * The fields are public and static but not final, so any code can replace a constant.
         * FULL_SCREEN carries NaN dimensions instead of a real ratio.
         */
        public static AspectRatio FULL_SCREEN = new MTCamera.AspectRatio("[Full Screen]", Float.NaN, Float.NaN);
        public static AspectRatio RATIO_18_9 = new MTCamera.AspectRatio("[Ration 18:9]", 18, 9);
        public static AspectRatio RATIO_16_9 = new MTCamera.AspectRatio("[Ration 16:9]", 16, 9);
        public static AspectRatio RATIO_9_16 = new MTCamera.AspectRatio("[Ration 9:16]", 9, 16);
        public static AspectRatio RATIO_4_3 = new MTCamera.AspectRatio("[AspectRatio 4:3]", 4, 3);
        public static AspectRatio RATIO_1_1 = new MTCamera.AspectRatio("[AspectRatio 1:1]", 1, 1);
    }

    /**
     * Immutable snapshot of a rectangle and its weight.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static class FocusArea {
        public final int weight;
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public final Rect rect;

        /**
         * The first argument is stored as weight; a null rect throws NullPointerException on the
         * first field read.
         */
        public FocusArea(int screenId, Rect rect) {
            this.weight = screenId;
            left = rect.left;
            top = rect.top;
            right = rect.right;
            bottom = rect.bottom;
            // Copies the Rect, so later changes to the caller's Rect do not alter this area.
            this.rect = new Rect(rect);
        }
    }

    /**
     * Hooks for initial camera settings that a subclass overrides; the base returns "off" flash,
     * "continuous-picture" focus, -1 zoom, and null for preview size, picture size, facing and fps
     * range.
     */
    public static class DefaultParams {

        /**
         * @return 初始闪光灯模式。
         */
        protected String chooseDefaultFlashMode(@NonNull MTCamera.CameraInfo info) {
            return "off";
        }

        /**
         * @return 设置初始对焦模式。
         */
        protected String chooseDefaultFocusMode(@NonNull MTCamera.CameraInfo info) {
            return "continuous-picture";
        }

        protected int getDefaultZoom() {
            return -1;
        }

        /**
         * 设置初始预览大小
         */
        protected MTCamera.PreviewSize chooseDefaultPreviewSize(@NonNull MTCamera.CameraInfo info,
                                                                @Nullable MTCamera.PictureSize pictureSize) {
            return null;
        }

        /**
         * @return 设置初始拍照大小
         */
        protected MTCamera.PictureSize chooseDefaultPictureSize(@NonNull MTCamera.CameraInfo info) {
            return null;
        }

        protected String chooseFacing(boolean hasBackCamera, boolean hasFrontCamera) {
            return null;
        }

        protected int[] getDefaultFpsRange() {
            return null;
        }

        /**
         * @return 更新预览参数
         */
        protected MTCamera.PreviewParams adjustPreviewParams(@NonNull MTCamera.PreviewParams params) {
            // Returns the same object, so by default the params pass through unchanged.
            return params;
        }

        /**
         * @return 预览是否需要打开，默认需要
         */
        protected boolean isPreviewEnabled() {
            // True by default.
            return true;
        }
    }

    /**
     * Builder for a camera: setters store options and return this for chaining, and build() turns
     * the collected options into an MTCamera.
     */
    public static class CameraConfig {
        /**
         * Stored as given; the constructor does not check it.
         */
        Class cameraClass;
        int cameraId;
        /**
         * Each config starts with its own base DefaultParams, so build() works even if
         * setDefaultParams is never called.
         */
        DefaultParams defaultParams = new DefaultParams();
        SecurityCallback securityListener;
        CameraEventListener eventListener;
        FrameCallback frameCallback;
        PictureCallback pictureCallback;
        ValueListener zoomListener;
        StateCallback stateCallback;
        ReleaseCallback releaseCallback;
        int xmlRes;
        GestureListener gestureListener;
        MTGestureDetector gestureDetector;
        boolean autoFocus = false;
        boolean flashEnabled = false;
        boolean zoomEnabled = false;
        boolean meteringEnabled = true;
        /**
         * Each config owns its own CameraController, and addComponent registers observers on it.
         */
        CameraController paramsDispatcher = new CameraController();
        StatisticsReporter statistics;
        CameraContainer cameraHolder;
        boolean pictureEnabled = true;
        boolean recordingEnabled = true;
        boolean sessionStarted = false;
        boolean useCamera2 = false;
        boolean keepPictureData = false;
        boolean fpsEnabled = false;
        boolean fpsLogEnabled = false;
        boolean highlightScreen = false;
        boolean mirrorEnabled = true;
        boolean previewCoverEnabled = true;
        boolean autoCorrectPreviewOrientation = true;

        public CameraConfig(Object holder, Class cameraClass, int cameraId) {
            // The holder object is wrapped in a CameraContainer, and createController later takes
            // the Context from that wrapper.
            cameraHolder = new CameraContainer(holder);
            this.cameraClass = cameraClass;
            this.cameraId = cameraId;
        }

        private StateCamera createController() {
            // useCamera2 picks the backend: Camera2Impl when true, otherwise BaseCameraImpl;
            // either one is then wrapped in StateCamera.
            BaseCamera base = useCamera2 ? new Camera2Impl(cameraHolder.getContext()) : new BaseCameraImpl(cameraHolder.getContext());
            return new StateCamera(base);
        }

        public CameraConfig setXmlRes(@XmlRes int xmlRes) {
            this.xmlRes = xmlRes;
            return this;
        }

        public CameraConfig setDefaultParams(DefaultParams defaultParams) {
            this.defaultParams = defaultParams;
            return this;
        }

        public CameraConfig setSecurityListener(SecurityCallback securityCallback) {
            this.securityListener = securityCallback;
            return this;
        }

        public CameraConfig setEventListener(@Nullable CameraEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public CameraConfig setGestureListener(GestureListener gestureListener) {
            this.gestureListener = gestureListener;
            return this;
        }

        public CameraConfig setFrameCallback(@Nullable FrameCallback frameCallback) {
            this.frameCallback = frameCallback;
            return this;
        }

        public CameraConfig addComponent(BaseListener observer) {
            // Binds the observer to the controller before adding it, so the observer already has
            // its controller when it is added.
            observer.bindController(paramsDispatcher);
            paramsDispatcher.addObserver(observer);
            return this;
        }

        /**
         * Shows the preview frame rate on the camera layout.
         */
        public CameraConfig setFpsEnabled(boolean fpsEnabled) {
            this.fpsEnabled = fpsEnabled;
            return this;
        }

        public CameraConfig setAutoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        /**
         * Each call creates a new backend and StateCamera, so building twice gives two separate
         * cameras that share this config's listeners and controller.
         */
        public MTCamera build() {
            StateCamera controller = createController();
            return new CameraEventDispatcher(controller, this);
        }

        public CameraConfig setDebugEnabled(boolean debugEnabled) {
            // Changes CameraLog's global switch, so it affects logging for every camera, not only
            // the one this config builds.
            CameraLog.setEnabled(debugEnabled);
            return this;
        }
    }

    /**
     * Width and height value type; equality and hashing use only the two dimensions.
     */
    public static class CameraSize {
        public final int width;
        public final int height;

        public CameraSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object obj) {
            // Any CameraSize subclass passes this check, so a PictureSize and a PreviewSize with
            // the same dimensions are equal.
            if (obj instanceof MTCamera.CameraSize) {
                MTCamera.CameraSize size = (MTCamera.CameraSize) obj;
                return width == size.width && height == size.height;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For example, 640 x 480 gives 640 * 32713 + 480 = 20,936,800; larger sizes can
            // overflow int and wrap, which still keeps equal sizes at equal hashes.
            return width * 32713 + height;
        }

        @Override
        public String toString() {
            return width + " x " + height;
        }
    }

    /**
     * Returns the matching string literal for one of seven known focus modes and null for anything
     * else. A null argument throws NullPointerException, because a switch on a String dereferences
     * it.
     */
    public static String normalizeFocusMode(String argFocusMode) {
        switch (argFocusMode) {
            case "auto":
                return "auto";
            case "infinity":
                return "infinity";
            case "macro":
                return "macro";
            case "fixed":
                return "fixed";
            case "edof":
                return "edof";
            case "continuous-picture":
                return "continuous-picture";
            case "continuous-video":
                return "continuous-video";
            default:
                return null;
        }
    }

    /**
     * Returns the matching literal for off, on, auto or torch, and null for other values; the
     * match is case-sensitive, and a null argument throws NullPointerException.
     */
    public static String normalizeFlashMode(String argFlashMode) {
        switch (argFlashMode) {
            case "off":
                return "off";
            case "on":
                return "on";
            case "auto":
                return "auto";
            case "torch":
                return "torch";
            default:
                return null;
        }
    }
}
