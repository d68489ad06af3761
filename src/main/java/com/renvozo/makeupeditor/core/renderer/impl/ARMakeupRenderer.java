/*
 * Runs an AR makeup kernel, through its native interface, as one stage of a render chain.
 * renderFrame pushes the per-frame state into the kernel and then draws: uploaded RGBA pixels,
 * camera side, orientation, view and valid rects, preview resolution and the gyroscope quaternion.
 * It returns the kernel's result texture, or the input texture if drawing fails. The state comes
 * from several callers: processFrame stores camera data, uploadBitmap copies a bitmap on the
 * render task queue, and a rotation-vector listener keeps the latest quaternion. The running flag
 * is set in onStart and cleared in onStop under a shared lock, and it gates the calls into the
 * kernel. setViewport must be called before processFrame.
 */
package com.renvozo.makeupeditor.core.renderer.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupeditor.core.PostDispatcher;
import com.renvozo.makeupeditor.core.edit.ar.ArManager;
import com.renvozo.makeupeditor.core.edit.ar.kernel.FaceDataConverter;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.provider.LayerIndexResolver;
import com.renvozo.makeupeditor.core.edit.ar.segment.ARSegmentType;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 渲染接口AR SDK实现
 *
 */
public class ARMakeupRenderer extends BaseRenderer {

    static {
        // Runs once at class load and configures the global kernel for every instance; the log
        // level is picked by build type.
        boolean isDevMode = AppConfig.isTesterBuild();
        ARKernelGlobalInterfaceJNI.setContext(BaseApplication.getApplication());
        ARKernelGlobalInterfaceJNI.setInternalLogLevel(isDevMode ? 0 : 7);
        ARKernelGlobalInterfaceJNI.setBuiltinDirectory("ARKernelBuiltin");
        // The same model directory is registered under two different keys.
        ARKernelGlobalInterfaceJNI.setCustomDirectory("arkernel/MultiLinearModel_Sparse", "FACE3D_RECONSTRUCTOR_MODEL_V1");
        ARKernelGlobalInterfaceJNI.setCustomDirectory("arkernel/MultiLinearModel_Sparse", "FACE3D_RECONSTRUCTOR_MODEL_V2");
    }

    /**
     * Becomes true only after the kernel is initialized in onStart, and false before it is
     * released in onStop.
     */
    private final AtomicBoolean running = new AtomicBoolean();
    private ARKernelInterfaceJNI kernel = new ARKernelInterfaceJNI();
    private FaceDataConverter faceDataAdapter = new FaceDataConverter();
    private ARKernelFaceInterfaceJNI faceKernel = new ARKernelFaceInterfaceJNI();
    private ArManager segmentProcessor;
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    /**
     * Serializes onStart and onStop with queued tasks and bitmap uploads, so that no task runs
     * midway through start or stop.
     */
    private final Object lock = new Object();
    /**
     * Written by the sensor callback and read in renderFrame; each write is a freshly filled
     * array, so the reader never sees a half-written quaternion.
     */
    private final AtomicReference<float[]> rotationQuaternion = new AtomicReference<>();
    /**
     * Copy of the last uploaded bitmap; it is resent to the kernel every frame until onStop clears
     * it.
     */
    private byte[] pixelData;
    private int pixelWidth;
    private int pixelHeight;
    private boolean backCamera = true;
    private boolean stabilized;          //是否精美美妆
    private boolean modelEnabled;
    private boolean mirrored;
    private boolean ready;
    /**
     * Set in processFrame from the converter; values 2, 4, 6 and 8 make setAspectRatio swap width
     * and height.
     */
    private int cameraOrientation = 1;
    private AspectRatio aspectRatio = AspectRatio.NONE;
    private Rect targetRect;
    private Rect sourceRect;
    /**
     * The target rect expressed relative to the source rect's origin, with the target's size;
     * processFrame passes it to the kernel as the valid rect.
     */
    private Rect mappedRect;
    private float scale = 1f;

    public ARMakeupRenderer(boolean enabled, @NonNull PostDispatcher callback, LayerIndexResolver layerIndexResolver) {
        super(enabled, callback);
        createArManager(layerIndexResolver);
    }

    private void createArManager(LayerIndexResolver layerIndexResolver) {
        // Tasks that go through the sync path land on the render task queue, and async tasks land
        // on the main task queue. Both are wrapped so that they run under the lock and only while
        // running, so anything still queued when onStop runs is dropped.
        segmentProcessor = new ArManager(kernel, new PostDispatcher() {
            @Override
            public void runSync(final Runnable runnable) {
                postRenderTask(
                        new Runnable() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    if (running.get()) {
                                        runnable.run();
                                    }
                                }
                            }
                        });
            }

            @Override
            public void runAsync(final Runnable runnable) {
                postMainTask(
                        new Runnable() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    if (running.get()) {
                                        runnable.run();
                                    }
                                }
                            }
                        }
                );
            }
        }, layerIndexResolver);
    }

    private boolean isSegmentEnabled(ARSegmentType type) {
        // Needs setReady(true) and a started kernel before the segment processor is asked at all.
        return isReady2() && running.get() && segmentProcessor.isSegmentEnabled(type);
    }

    @Override
    public int renderFrame(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
        if (running.get()) {
            // Stays null until an uploadBitmap task has run, and again after onStop.
            if (pixelData != null) {
                kernel.setSourceRGBAData(pixelData, pixelWidth, pixelHeight);
            }
            kernel.setIsSyncToTextureOut(backCamera);
            kernel.setDeviceOrientationType(cameraOrientation);
            kernel.setPreviewSize(width, height);
            // With no viewport the whole frame is the valid rect. With a viewport, only the view
            // size is set here and processFrame sets the valid rect from mappedRect.
            if (targetRect == null) {
                kernel.setValidRect(0, 0, width, height, width, height);
                kernel.setViewSize(width, height);
            } else {
                kernel.setViewSize(targetRect.width(), targetRect.height());
            }
            // Before setAspectRatio is called this is NONE, so 0 by 0 is passed.
            kernel.setPreviewResolution(aspectRatio.width, aspectRatio.height);
            float[] quaternion = rotationQuaternion.get();
            // Null until the first rotation event arrives, so no gyroscope data is sent before
            // then.
            if (quaternion != null) {
                kernel.setGyroscopeQuaternionData(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
            }
            kernel.updateCacheData();
            kernel.setDeviceIsFrontCamera(mirrored);
            // If the draw fails, srcTexture is returned unchanged and the chain passes its input
            // through.
            if (kernel.onDrawFrame(srcTexture, dstTexture, width, height, srcFbo, dstFbo)) {
                srcTexture = kernel.getResult();
            }
        }
        return srcTexture;
    }

    @Override
    public void onStart() {
        synchronized (lock) {
            // The order matters: initialize and load the configuration, optionally start music,
            // then set running. setStabilized comes last because it only reaches the kernel while
            // running is true, which re-applies a flag stored while stopped.
            kernel.initialize();
            kernel.loadPublicParamConfiguration("arkernel/arplistdata/public_param_configuration.mtdata");
            if (modelEnabled) {
                /*开启音乐播放器*/
                startMusic();
            }
            kernel.setSlamDataSource(4);
            running.set(true);
            setStabilized(stabilized);
        }
        segmentProcessor.undo();
    }

    /**
     * 分发操作
     */
    public void onTouchBegin(float x, float y, int pointerId) {
        if (running.get()) {
            kernel.onTouchBegin(x, y, pointerId);
        }
    }

    @Override
    public void applyFilter(int type, int techId, int intensity) {
        super.applyFilter(type, techId, intensity);
        // Forwards its arguments unchanged to setViewSize, which sets the hair segment mask.
        setViewSize(type, techId, intensity);
    }

    public void uploadBitmap(final Bitmap bitmap, final int width, final int height, final MTFaceData mtFaceData) {
        // running is checked here and again inside the task under the lock, because onStop may run
        // between posting the task and running it.
        if (this.running.get()) {
            postRenderTask(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                    if (running.get() && null != bitmap && !bitmap.isRecycled()) {
                        // The buffer is sized from the bitmap's allocation, so pixelData can be
                        // longer than the image. The width and height come from the caller, not
                        // from the bitmap.
                        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getAllocationByteCount()).order(ByteOrder.nativeOrder());
                        bitmap.copyPixelsToBuffer(buffer);    // 输入的RGBA纹理数据
                        pixelData = new byte[buffer.capacity()];
                        buffer.position(0);
                        buffer.get(pixelData);
                        pixelWidth = width;
                        pixelHeight = height;
                        // The return value of fillFaceData is ignored here, unlike in setFaceData.
                        // faceKernel is filled before advanced makeup is initialized with it.
                        faceDataAdapter.fillFaceData(mtFaceData, faceKernel);
                        kernel.initializeAdvancedMakeup(pixelData, width, height, null, 0, 0, faceKernel);
                    }
                    }
                }
            });
        }
    }

    public void setViewport(Rect target, Rect source) {
        targetRect = target;
        // For example, target (100,50,500,450) and source origin (20,10) give mapped
        // (80,40,480,440), which has the target's 400 by 400 size. Both rects must be non-null.
        mappedRect = new Rect(target.left - source.left, target.top - source.top, target.left - source.left + target.width(), target.top - source.top + target.height());
        sourceRect = source;
    }

    @Override
    public void setFaceData(@Nullable MTFaceData faceData) {
        // Face data reaches the kernel only when the converter reports that filling succeeded.
        if (running.get() && faceDataAdapter.fillFaceData(faceData, faceKernel)) {
            kernel.setNativeFaceData(faceKernel);
        }
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        boolean needRotate;
        // 这些方向下宽高互换
        switch (cameraOrientation) {
            case 2:
            case 4:
            case 6:
            case 8:
                needRotate = true;
                break;
            default:
                needRotate = false;
                break;
        }
        if (needRotate) {
            this.aspectRatio = new AspectRatio(aspectRatio.height, aspectRatio.width);
        } else {
            this.aspectRatio = aspectRatio;
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void processFrame(
            boolean forSave, int cameraId, boolean mirrored,
            byte[] data, int width, int height, int orientation) {
        // While running, this reads mappedRect and sourceRect, so setViewport must have been
        // called first.
        if (running.get()) {
            // A mirrored frame counts as the front camera, and the front camera turns off
            // sync-to-texture-out in renderFrame.
            backCamera = !mirrored;
            this.mirrored = mirrored;
            cameraOrientation = faceDataAdapter.getOrientation(!mirrored, cameraId);
            kernel.setValidRect(mappedRect.left, mappedRect.top, mappedRect.width(), mappedRect.height(), sourceRect.width(), sourceRect.height());
            // The row stride passed is the width.
            kernel.setPreviewGrayData(data, width, height, width, orientation);
            kernel.setCurrentRenderIsForImageCapture(forSave);
        }
    }

    @Override
    public void onStop() {
        synchronized (lock) {
            // running is cleared first, inside the lock, so queued tasks and gated calls skip the
            // kernel that is released next.
            running.set(false);
            segmentProcessor.redo();
            kernel.release();
            ARKernelGlobalInterfaceJNI.stopSoundService();
            pixelData = null;
        }
    }

    public void releaseTouchPoint(float x, float y, int pointerId) {
        if (running.get()) {
            kernel.onTouchEnd(x, y, pointerId);
        }
    }

    public void moveTouchPoint(float x, float y, int pointerId) {
        if (running.get()) {
            kernel.onTouchMove(x, y, pointerId);
        }
    }

    /**
     * 设置是否精准美妆：true为精细妆；false为普通妆
     */
    public void setStabilized(boolean isStabilized) {
        // Stored even while stopped, so that onStart can apply it.
        this.stabilized = isStabilized;
        if (running.get()) {
            kernel.setIsEnableMakeupAdvanced(isStabilized);
        }
    }

    public void setFilterParams(int maskType, int width, int height) {
        if (running.get()) {
            // Despite the method name, this sets the body segment mask.
            kernel.setBodySegmentMask(maskType, width, height);
        }
    }

    public void setViewSize(int maskType, int width, int height) {
        if (running.get()) {
            kernel.setHairSegmentMask(maskType, width, height);
        }
    }

    public void setDisplayOffset(int maskType, int width, int height) {
        if (running.get()) {
            // Despite the method name, this sets the eraser segment mask.
            kernel.setEraserSegmentMask(maskType, width, height);
        }
    }

    @Override
    public void setOffset(int techId, int type, int numerator) {
        super.setOffset(techId, type, numerator);
        if (running.get()) {
            // The arguments are forwarded as techId, type and numerator to the sky segment mask.
            kernel.setSkySegmentMask(techId, type, numerator);
        }
    }

    private void startMusic() {
        // Music is enabled only if the sound service started. The volume comes from scale, which
        // this class never changes from 1.
        final boolean enabled = ARKernelGlobalInterfaceJNI.startSoundService();
        kernel.setMusicEnable(enabled);
        kernel.setMusicVolume(scale);
    }

    public void setModelEnabled(boolean modelEnabled) {
        // Acts only on a real change. While stopped it just records the flag, and onStart starts
        // music then.
        if (this.modelEnabled != modelEnabled) {
            this.modelEnabled = modelEnabled;
            if (running.get()) {
                if (modelEnabled) {
                    startMusic();
                } else {
                    ARKernelGlobalInterfaceJNI.stopSoundService();
                    kernel.setMusicEnable(false);
                }
            }
        }
    }

    public void initSensors() {
        // Must run before registerSensor. Without it, or on a device with no rotation-vector
        // sensor, registering and unregistering do nothing.
        sensorManager = (SensorManager) BaseApplication.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (null != sensorManager) {
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    public void registerSensor() {
        if (null != this.rotationSensor) {
            this.sensorManager.registerListener(this.rotationListener, this.rotationSensor, 1);
        }
    }

    public void unregisterSensor() {
        if (null != this.rotationSensor) {
            this.sensorManager.unregisterListener(this.rotationListener, this.rotationSensor);
        }
    }

    /**
     * 判断是否监测到脸
     *
     * @return true:是 false:否
     */
    public boolean isTracking() {
        // False whenever stopped; otherwise the kernel's needFaceDetect answers.
        return running.get() && kernel.needFaceDetect();
    }

    private SensorEventListener rotationListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            if (values != null && running.get()) {
                float[] data = new float[4];
                // Any exception drops the event and keeps the previous quaternion.
                try {
                    SensorManager.getQuaternionFromVector(data, values);
                } catch (Exception e) {
                    return;
                }
                rotationQuaternion.set(data);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 是否初始化结束
     *
     * @return true:是 false:否
     */
    public boolean isReady2() {
        // Set only through setReady, and separate from the enabled flag that isReady returns.
        return ready;
    }

    /**
     * 是否识别出人体
     *
     * @return true:是 false:否
     */
    public boolean isBodySegmented() {
        return isSegmentEnabled(ARSegmentType.BODY);
    }

    /**
     * 是否识别出头发
     *
     * @return true:是 false:否
     */
    public boolean isHairSegmented() {
        return isSegmentEnabled(ARSegmentType.HAIR);
    }

    /**
     * 是否识别出天空
     *
     * @return true:是 false:否
     */
    public boolean isSkySegmented() {
        return isSegmentEnabled(ARSegmentType.SKY);
    }

    @NonNull
    public ArManager getSegmentProcessor() {
        return segmentProcessor;
    }

    /**
     * A width and height pair passed to the kernel as preview resolution; NONE is 0 by 0.
     */
    public static class AspectRatio {

        public static final AspectRatio NONE = new AspectRatio(0, 0);

        public static final AspectRatio RATIO_9_16 = new AspectRatio(9, 16);

        public static final AspectRatio RATIO_3_4 = new AspectRatio(3, 4);

        public static final AspectRatio RATIO_1_1 = new AspectRatio(1, 1);

        public final int width;

        public final int height;

        AspectRatio(int width, int height) {
            this.width = width;
            this.height = height;
        }

    }

}
