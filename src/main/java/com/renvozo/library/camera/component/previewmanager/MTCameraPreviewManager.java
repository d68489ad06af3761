/*
 * Connects a camera's lifecycle and preview events to a GL preview engine (CameraPreviewManager).
 * It sizes the engine's surface texture, feeds CPU frames to detectors, runs a chain of GPU frame
 * processors on each rendered frame, and captures bitmaps or pixel buffers on request.
 * onCameraCreatedWithState builds the engine and registers the inner callback classes,
 * onLayoutCreated attaches its view, and onFeatureApplied and onFeatureChanged react to camera
 * settings. On engine threads, detectFrame fills pooled FrameInfo results, and dispatchFrame then
 * hands frame info, detection results and the processor chain their turn, returning each result to
 * the pool. App-facing results such as captures, FPS statistics and the first-frame notice are
 * posted to the main thread.
 */
package com.renvozo.library.camera.component.previewmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.CameraUtils;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.detection.ParallelDetectionRunner;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.core.Detection;
import com.renvozo.library.camera.core.DetectionBase;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.library.camera.listener.CameraStateListener;
import com.renvozo.library.camera.listener.FaceDetectListener;
import com.renvozo.library.camera.listener.FrameListener;
import com.renvozo.library.camera.listener.OrientationListener;
import com.renvozo.library.camera.listener.Releasable;
import com.renvozo.library.camera.listener.ZoomListener;
import com.renvozo.library.camera.statistics.AnalyticsReporter;
import com.renvozo.library.camera.statistics.FpsSampler;
import com.renvozo.library.camera.statistics.StatisticsReporter;
import com.renvozo.library.camera.statistics.TimeConsumingStats;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.ExifUtils;
import com.renvozo.library.camera.util.ObjectPool;
import com.renvozo.library.camera.util.TraceUtil;
import com.renvozo.library.transform.LongFilter;
import com.renvozo.library.flycamera.DoubleBuffer;
import com.renvozo.library.flycamera.FrameInfo;
import com.renvozo.library.flycamera.IntPoint;
import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.FlyCameraEngine;
import com.renvozo.library.flycamera.engine.CameraPreviewManager;
import com.renvozo.library.flycamera.engine.callback.StatusListener;
import com.renvozo.library.flycamera.engine.output.OutputReceiver;
import com.renvozo.library.flycamera.engine.state.RenderContext;
import com.renvozo.library.flycamera.engine.state.TimingRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most of the implemented listener callbacks are empty. The working ones are lifecycle, size,
 * orientation and face callbacks that drive the engine.
 */
public class MTCameraPreviewManager implements FrameListener, Releasable, CameraStateListener, OrientationListener, CameraControlListener, ZoomListener, FaceDetectListener, CameraLayoutListener {

    /**
     * Created in onCameraCreatedWithState. setPreviewFps, setTransform, postPreviewTask, release
     * and captureFrameSized use it without a null check, so they need that callback to have run
     * first.
     */
    private CameraPreviewManager previewController;

    private static final String TAG = "MTCameraPreviewManager";

    /**
     * Requested surface-texture scale relative to the camera preview size. onFeatureChanged may
     * replace it with a nearby value that gives sizes divisible by 4, and capture sets the texture
     * back to it afterwards.
     */
    private float previewScale = 1.0f;

    /**
     * -1 means no fixed orientation was given. In that case process orientation follows
     * sensorOrientation, captured bitmaps are not rotated, and capture passes 1 instead of 0 as
     * its orientation argument to the engine.
     */
    private int userOrientation = -1;
    /**
     * Last sensorHint from onZoomFeature. It is also the orientation reported to every capture
     * callback.
     */
    private int sensorOrientation;
    /**
     * Derived in updateProcessOrientation as (base + 90) % 360. onCameraCreatedWithState pushes
     * whatever value it holds at that point.
     */
    private int processOrientation;

    /**
     * Starts true so the first frame builds activeProcessors. setProcessors sets it again whenever
     * it receives a different chain.
     */
    private boolean processorsDirty = true;
    private FrameProcessor[] processors;
    /**
     * Enabled subset of processors, in the same order. isEnabled is only read when this list is
     * rebuilt, so a toggled processor is picked up only after setProcessors marks the chain dirty.
     */
    private List<FrameProcessor> activeProcessors = new ArrayList<>();

    /**
     * Processors after which the frame is recorded. Only the last enabled member that is also in
     * the active chain decides the point.
     */
    private FrameProcessor[] secondaryProcessors;
    /**
     * Index in activeProcessors after which runProcessors records output. -2 means none was found,
     * in which case recording is set from the input texture before the first processor runs.
     */
    private int lastProcessorIndex = -2;
    /**
     * Forces updateProcessorIndex to search again. It is set by setSecondaryProcessors and
     * whenever the active list is rebuilt, because indexes may have moved.
     */
    private boolean secondaryDirty = true;

    private int[] textureIds = null;
    /**
     * Size most recently sent to the engine by applyPreviewSize. onFeatureChanged nulls it so the
     * next applyPreviewSize always sends a size.
     */
    private MTCamera.PreviewSize surfaceTextureSize;
    private MTCameraLayout cameraLayout;
    private MTCamera.CameraInfo cameraInfo;
    private ParallelDetectionRunner detectionManager;
    private AudioManager audioManager;

    /**
     * App callback for captured bitmaps and buffers. When it is null, captureFrameSized returns
     * without capturing.
     */
    private CaptureCallback captureCallback;
    private VolumeController volumeController;
    @NonNull
    private final List<SurfaceTextureListener> surfaceTextureListeners = new ArrayList<>(10);
    @NonNull
    private final List<FrameDataListener> frameListeners = new ArrayList<>(10);
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MTCamera camera;
    private Context context;
    private CameraController dataCenter;

    /**
     * Receives output FPS statistics ahead of the entries in outputListeners.
     */
    private FpsListener primaryListener;

    /**
     * Fed by FpsCallback after each successful render.
     */
    private final FpsSampler outputFpsSampler;
    /**
     * Sampled in start() and reset in stop().
     */
    private final FpsSampler inputFpsSampler;

    /**
     * Created in onFeatureApplied only for cameras with mirroring enabled. Its data is saved in
     * onCameraReleased.
     */
    private TimeConsumingStats statisticsCollector;

    /**
     * Combined with the SDK level in isImageReaderSupported. ErrorNotifier clears it for engine
     * status 16 or 18.
     */
    private boolean enableImageReader = true;

    private boolean enableDebugOverlay = false;

    private int previewFormat = -1;
    private boolean logEnabled = false;
    /**
     * Registered with the engine as its error notifier. It handles some statuses itself, then
     * forwards every status to errorListener.
     */
    private ErrorNotifier errorNotifier = new ErrorNotifier();
    private StatusListener errorListener;

    private boolean enableCaptureMirror = true;

    private final List<FpsListener> inputListeners = new ArrayList<>();
    private final List<FpsListener> outputListeners = new ArrayList<>();

    /**
     * Recycles FrameInfo objects. detectFrame takes them through acquireResult and
     * dispatchDetectionResult gives them back through releaseResult.
     */
    private ObjectPool<FrameInfo> resultPool = new ObjectPool<>(4);

    private List<OutputReceiver> frameFilters;
    /**
     * Written by onCameraPaused and onCameraResumed and read by detectFrame, which is marked as
     * running on a worker thread. volatile makes the write visible on that thread.
     */
    private volatile boolean paused = false;

    //texture mode
    private static final TextureModeEnum DEFAULT_TEXTURE_MODE = TextureModeEnum.TEXTURE_MODE_OES;

    /**
     * Copies the builder settings and wires the FPS samplers to the listeners. Both listener lists
     * always receive the builder's entry, even when it is null, so the size checks pass and both
     * callbacks are created; null entries are skipped when dispatching.
     */
    private MTCameraPreviewManager(PreviewManagerBuilder builder) {
        this.errorListener = builder.engineErrorListener;
        this.previewScale = builder.initialScale;
        this.primaryListener = builder.primaryListener;
        this.inputListeners.add(builder.inputListener);
        this.outputListeners.add(builder.outputListener);
        this.userOrientation = builder.orientation;
        this.captureCallback = builder.captureCallback;
        this.frameFilters = builder.frameFilters;
        this.logEnabled = builder.logEnabled;
        // A missing filter list becomes empty so onCameraCreatedWithState can iterate it without a
        // check.
        if (frameFilters == null) {
            frameFilters = new ArrayList<>();
        }
        this.enableCaptureMirror = builder.enableCaptureMirror;
        FpsSampler.AnalysisListener outputCallback = null;
        if (primaryListener != null || outputListeners.size() != 0) {
            outputCallback = new FpsSampler.AnalysisListener() {
                @Override
                public void onAnalysis(final long timestamp, final Map<String, FpsSampler.AnalysisEntity> results) {
                    // Listener calls are posted to the main thread. The lists are read when the
                    // runnable runs, so listeners added later by addInputListener or
                    // addOutputListener are included.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (primaryListener != null) {
                                primaryListener.onFpsStats(timestamp, results);
                            }
                            for (int i = 0; i < outputListeners.size(); i++) {
                                FpsListener listener = outputListeners.get(i);
                                if (listener != null) {
                                    listener.onFpsStats(timestamp, results);
                                }
                            }
                        }
                    });
                }
            };
        }
        FpsSampler.AnalysisListener inputCallback = null;
        if (inputListeners.size() != 0) {
            inputCallback = new FpsSampler.AnalysisListener() {
                @Override
                public void onAnalysis(final long timestamp, final Map<String, FpsSampler.AnalysisEntity> results) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < inputListeners.size(); i++) {
                                FpsListener listener = inputListeners.get(i);
                                if (listener != null) {
                                    listener.onFpsStats(timestamp, results);
                                }
                            }
                        }
                    });
                }
            };
        }
        outputFpsSampler = new FpsSampler("OutputFps", outputCallback);
        inputFpsSampler = new FpsSampler("InputFps", inputCallback);
        // Both samplers follow the builder's log flag. onFeatureApplied may later turn on
        // logEnabled, but it does not change these samplers.
        outputFpsSampler.setLogEnabled(builder.logEnabled);
        inputFpsSampler.setLogEnabled(builder.logEnabled);
        this.previewFormat = builder.previewFormat;
        this.enableDebugOverlay = builder.enableDebugOverlay;
    }

    /**
     * Called from onCameraReleased to drop the processor chain. activeProcessors is left null
     * afterwards.
     */
    private void resetProcessors() {
        if (processors != null) {
            processors = null;
        }
        if (activeProcessors != null) {
            activeProcessors.clear();
            activeProcessors = null;
        }
    }

    @Override
    public void onAttached() {

    }

    /**
     * Changes volume only when the notification stream is not already silent. VolumeController
     * keeps the earlier level so release can restore it.
     */
    private void muteVolume() {
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            volumeController.setVolume(0);
        }
    }

    /**
     * The ImageReader path needs API 19 (KITKAT) and enableImageReader. The result goes to the
     * engine constructor, and isReady returns its inverse.
     */
    private boolean isImageReaderSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && this.enableImageReader;
    }

    /**
     * Reached through DetectorProvider.provideFrame. It creates the detection runner on first use
     * and always takes a FrameInfo from the pool. While paused it returns that result unfilled and
     * skips frame listeners; otherwise the runner fills it for the current camera facing and each
     * FrameDataListener gets the frame's bytes, size and format.
     */
    @WorkerThread
    protected FrameInfo detectFrame(com.renvozo.library.flycamera.CameraInfo frame) {
        if (detectionManager == null) {
            detectionManager = new ParallelDetectionRunner();
        }

        FrameInfo result;
        if (paused) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "Stop Detection after onPause() is called.");
            }
            result = acquireResult();
        } else {
            result = detectionManager.process(getDataCenter(), frame, acquireResult(), getCameraFacing());

            for (int i = 0; i < frameListeners.size(); ++i) {
                frameListeners.get(i).onFrameData(frame.data, frame.width, frame.height, frame.format);
            }
        }
        return result;
    }

    // Searches nearby sizes with the same aspect ratio whose width and height are multiples of 4.
    private float computeAlignedScale(MTCamera.CameraInfo info, float scale) {
        if (info == null || previewController == null) {
            return scale;
        }
        MTCamera.PreviewSize origin = info.getCurrentPreviewSize();
        if (origin == null) {
            return scale;
        }
        int originWidth = (int) (origin.width * scale);
        int originHeight = (int) (origin.height * scale);
        // Example: preview 1000x750 at scale 0.5 gives 500x375, and 375 is not a multiple of 4, so
        // the search runs. Width offsets i go outward, each with every height offset j, trying
        // plus before minus. The first hit is i=4, j=3: 496x372, which has the exact float ratio
        // and both sides divisible by 4, so 0.496 is returned.
        if (originWidth % 4 != 0 || originHeight % 4 != 0) {
            float ratio = (float) origin.width / origin.height;
            // Offsets reach only 19 pixels each way. If no candidate matches exactly, the loop
            // ends and the unchanged scale is returned.
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < 20; ++j) {
                    float width1 = originWidth + i;
                    float width2 = originWidth - i;
                    float height1 = originHeight + j;
                    float height2 = originHeight - j;
                    if (width1 % 4.0f == 0.0f &&
                            ((width1 / height1 == ratio && height1 % 4.0f == 0.0f) ||
                                    (width1 / height2 == ratio && height2 % 4.0f == 0.0f))) {
                        // The scale is taken from the width alone, because the matching height
                        // already has the preview's exact ratio.
                        return width1 / origin.width;
                    }
                    if (width2 % 4.0f == 0.0f &&
                            ((width2 / height1 == ratio && height1 % 4.0f == 0.0f) ||
                                    (width2 / height2 == ratio && height2 % 4.0f == 0.0f))) {
                        return width2 / origin.width;
                    }
                }
            }
        }

        return scale;
    }

    /**
     * Runs when the engine reports a start through ThreadCallback.onStart. It targets observers
     * implementing the listener package's FrameProcessor, not the nested FrameProcessor interface.
     */
    @WorkerThread
    protected void onProcessingStart() {
        final ArrayList<DetectionBase> dataListeners = getDataCenter().getObservers();
        for (int i = 0; i < dataListeners.size(); i++) {
            if (dataListeners.get(i) instanceof com.renvozo.library.camera.listener.FrameProcessor) {
                ((com.renvozo.library.camera.listener.FrameProcessor) dataListeners.get(i)).onProcessStart();
            }
        }
    }

    /**
     * Duplicates, judged by equals through contains, are ignored so a listener is not called twice
     * per report.
     */
    private void addInputListener(FpsListener listener) {
        if (inputListeners.contains(listener)) {
            return;
        }
        inputListeners.add(listener);
    }

    /**
     * The value is stored even when applyPreviewSize cannot apply it yet. onFeatureChanged and the
     * end of a capture reuse the stored value.
     */
    @MainThread
    public void setPreviewScale(float previewScale) {
        this.previewScale = previewScale;
        applyPreviewSize(previewScale);
    }

    /**
     * Tells the engine which texture of the frame pair to record. Nothing happens before the
     * engine exists.
     */
    private void applyFrameCapture(DoubleBuffer frames, int location) {
        if (previewController != null) {
            previewController.setRecordOutput(frames, location);
        }
    }

    /**
     * Each processor gets both framebuffers, both textures and the frame size. Its returned
     * texture goes to frames.checkResult before the next processor reads frames.getTexture(). With
     * lastProcessorIndex -2, recording is set to the input before processor 0. With an index j
     * below the last, it is set after processor j. Example: three processors and index 1 set it
     * after the second. With no active processors the loop does not run and nothing is set.
     */
    private void runProcessors(DoubleBuffer frames, FlyCameraCallbacks.FrameData data) {
        // The refresh must come first: updateProcessorIndex searches activeProcessors, and a
        // rebuild marks the secondary index dirty.
        refreshActiveProcessors();
        updateProcessorIndex();
        int active = activeProcessors.size();
        for (int i = 0; i < active; i++) {
            if (i == 0 && lastProcessorIndex == -2) {
                applyFrameCapture(frames, frames.getTexture());
            }
            FrameProcessor processor = activeProcessors.get(i);
            int outputTexture;
            // When the frame carries a timing scratch, each processor is timed under its getName
            // key.
            if (data.scratch != null) {
                data.scratch.start(processor.getName());
            }

            outputTexture = processor.processFrame(
                    frames.getFramebufferA(),
                    frames.getFramebufferB(),
                    frames.getTexture(),
                    frames.getAltTexture(),
                    frames.getWidth(),
                    frames.getHeight());
            frames.checkResult(outputTexture);

            if (data.scratch != null) {
                data.scratch.stop(processor.getName());
            }
            if (i == lastProcessorIndex && i != active - 1) {
                applyFrameCapture(frames, frames.getTexture());
            }
        }
    }

    @Override
    public void onZoomLevel(int level) {

    }

    /**
     * Passes the value, narrowed to int, to the engine's setRotation.
     */
    public void setPreviewFps(long fps) {
        previewController.setRotation((int) fps);
    }

    /**
     * Reads cameraInfo, which onFeatureApplied sets. The assert only checks when assertions are
     * enabled; otherwise a null cameraInfo fails at getFacing.
     */
    public String getCameraFacing() {
        MTCamera.CameraInfo info = cameraInfo;
        assert info != null;
        return info.getFacing();
    }

    @NonNull
    public MTCamera.PreviewSize getSurfaceTextureSize() {
        return surfaceTextureSize;
    }

    @NonNull
    public CameraPreviewManager getPreviewHandler() {
        return previewController;
    }

    /**
     * Null or an empty array clears the secondary set and resets the index to -2. Otherwise only
     * the identity of the last element is compared with the previous array's last element to
     * decide whether the index must be searched again. The given array itself is stored.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setSecondaryProcessors(FrameProcessor... processors) {
        if (processors == null || processors.length == 0) {
            lastProcessorIndex = -2;
            secondaryProcessors = null;
        } else {
            if (secondaryProcessors != null) {
                if (secondaryProcessors[secondaryProcessors.length - 1] == processors[processors.length - 1]) {
                    secondaryDirty = false;
                } else {
                    secondaryDirty = true;
                }
            } else {
                secondaryDirty = true;
            }
            secondaryProcessors = processors;
        }
    }

    /**
     * The extras map is emptied before the object returns to the pool, so the next acquirer starts
     * with no detection entries. Null is ignored.
     */
    private void releaseResult(FrameInfo result) {
        if (result != null) {
            FrameExtras extras = (FrameExtras) result.payload;
            extras.extras.clear();
            resultPool.release(result);
        }
    }

    /**
     * The result counts as matching when its count equals the frame orientation or its tag equals
     * the current facing. For each detection that requires work, the entry under getDetectionKey
     * goes to dispatchDetectResult only when matched, with null otherwise. onDetectResult receives
     * the entry either way.
     */
    private void dispatchDetectionResult(FlyCameraCallbacks.FrameData frame) {
        FrameInfo result = frame.frameInfo;
        if (result == null) {
            return;
        }
        FrameExtras extras = (FrameExtras) result.payload;
        if (extras != null) {
            String currentCameraFacingTag = getCameraFacing();
            boolean matched = result.count == frame.orientation || (extras.tag != null && extras.tag.equals(currentCameraFacingTag));
            final ArrayList<Detection> dataListeners = getDataCenter().getDetections();
            for (int i = 0, size = dataListeners.size(); i < size; i++) {
                Detection itemListener = dataListeners.get(i);
                if (itemListener.isDetectionRequired()) {
                    Object data = extras.extras.get(getDataCenter().getDetectionKey(itemListener));
                    if (matched) {
                        itemListener.dispatchDetectResult(data, frame);
                    } else {
                        itemListener.dispatchDetectResult(null, frame);
                    }
                    itemListener.onDetectResult(data);
                }
            }
        }
        // The result goes back to the pool even when it carried no extras.
        releaseResult(result);
    }

    /**
     * Compares Build.BRAND followed by Build.MODEL with one fixed string. It is used only to turn
     * off the front-camera flip in dispatchFrameInfo.
     */
    private boolean isBlacklistedDevice() {
        String deviceInfo = Build.BRAND + Build.MODEL;
        return deviceInfo.equals("xiaolajiao4A");
    }

    private void addOutputListener(FpsListener listener) {
        if (outputListeners.contains(listener)) {
            return;
        }
        outputListeners.add(listener);
    }

    /**
     * First step of dispatchFrame; it does nothing until cameraInfo is set. hFlip is true for a
     * back camera mounted at 270 degrees, and for a front camera at 90 degrees except on the
     * blacklisted device. The EXIF orientation comes from stride with mirroring when
     * frameData.mirror is set, and otherwise from frameIndex with mirroring for front cameras.
     */
    private void dispatchFrameInfo(FlyCameraCallbacks.FrameData frameData) {
        if (cameraInfo != null) {
            boolean isBackFacing = "BACK_FACING".equals(cameraInfo.getFacing());
            MTCamera.CameraInfo info = cameraInfo;
            boolean hFlip;
            if (info != null) {
                if (isBackFacing) {
                    hFlip = (info.getOrientation() == 270);
                } else {
                    boolean over90 = info.getOrientation() == 90;
                    if (isBlacklistedDevice()) {
                        over90 = false;
                    }
                    hFlip = over90;
                }
            } else {
                hFlip = false;
            }
            int exifOrientation = frameData.mirror
                    ? ExifUtils.toExifOrientation(frameData.stride, true)
                    : ExifUtils.toExifOrientation(frameData.frameIndex, !isBackFacing);
            final ArrayList<DetectionBase> dataListeners = getDataCenter().getObservers();
            for (int i = 0; i < dataListeners.size(); i++) {
                if (dataListeners.get(i) instanceof com.renvozo.library.camera.listener.FrameProcessor) {
                    ((com.renvozo.library.camera.listener.FrameProcessor) dataListeners.get(i)).onProcessFrame(frameData.dirty, frameData.orientation,
                            hFlip, isBackFacing, frameData.data, frameData.width, frameData.height, exifOrientation);
                }
            }
        }
    }

    @WorkerThread
    private int collectCapabilityFlags() {
        final ArrayList<DetectionBase> dataListeners = getDataCenter().getObservers();
        int flag = 0;
        for (int i = 0; i < dataListeners.size(); i++) {
            if (dataListeners.get(i) instanceof Detection) {
                flag = flag | ((Detection) dataListeners.get(i)).getPriority();
            }
        }
        return flag;
    }

    /**
     * Example: sensorOrientation 270 with no user orientation gives (270 + 90) % 360 = 0, and a
     * user orientation of 90 gives 180. Nothing is recomputed while the engine is missing.
     */
    private void updateProcessOrientation() {
        if (previewController != null) {
            if (userOrientation == -1) {
                processOrientation = (sensorOrientation + 90) % 360;
                previewController.setProcessOrientation(processOrientation);
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Update process orientationA: " + processOrientation);
                }
            } else {
                processOrientation = (userOrientation + 90) % 360;
                previewController.setProcessOrientation(processOrientation);
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Update process orientationB: " + processOrientation);
                }
            }
        }
    }

    /**
     * An empty pool yields a new FrameInfo with a fresh FrameExtras payload, because releaseResult
     * and dispatchDetectionResult cast the payload to that type.
     */
    private FrameInfo acquireResult() {
        FrameInfo result = resultPool.acquire();
        if (result == null) {
            result = new FrameInfo();
            result.payload = new FrameExtras();
        }
        return result;
    }

    /**
     * Runs once per dirty flag. Rebuilding the active list can shift indexes, so it also forces
     * the secondary index to be searched again.
     */
    private void refreshActiveProcessors() {
        if (processorsDirty) {
            activeProcessors.clear();
            if (processors != null) {
                for (int i = 0; i < processors.length; i++) {
                    if (processors[i].isEnabled()) {
                        activeProcessors.add(processors[i]);
                    }
                }
            }
            secondaryDirty = true;
            processorsDirty = false;
        }
    }

    // Finds the position of the last enabled secondary processor in the active chain.
    private void updateProcessorIndex() {
        // Example: secondary [A, B] with B disabled and A at active index 2 gives 2. An enabled
        // processor that is absent from the active list gives -2, and so does a set with nothing
        // enabled.
        if (secondaryDirty) {
            if (secondaryProcessors != null && secondaryProcessors.length > 0) {
                for (int i = secondaryProcessors.length - 1; i >= 0; i--) {
                    FrameProcessor processor = secondaryProcessors[i];
                    if (processor.isEnabled()) {
                        for (int j = 0; j < activeProcessors.size(); j++) {
                            if (activeProcessors.get(j) == processor) {
                                lastProcessorIndex = j;
                                break;
                            }
                            if (j == activeProcessors.size() - 1) {
                                lastProcessorIndex = -2;
                            }
                        }
                        break;
                    }
                    if (i == 0) {
                        lastProcessorIndex = -2;
                    }
                }
            }
            secondaryDirty = false;
        }
    }

    /**
     * An empty call is ignored and keeps the current chain. The chain becomes dirty when the
     * length differs or any position holds a different instance, so passing the same instances in
     * a new array does not force a rebuild.
     */
    public void setProcessors(@NonNull FrameProcessor... processors) {
        if (processors.length == 0) {
            return;
        }
        if (this.processors != null) {
            if (this.processors.length == processors.length) {
                for (int i = 0; i < this.processors.length; i++) {
                    if (this.processors[i] != processors[i]) {
                        processorsDirty = true;
                        break;
                    }
                }
            } else {
                processorsDirty = true;
            }
        } else {
            processorsDirty = true;
        }
        this.processors = processors;
    }

    /**
     * Forwards the filter to the engine's setTimeSource.
     */
    public void setTransform(LongFilter filter) {
        previewController.setTimeSource(filter);
    }

    @WorkerThread
    protected void releaseTextures() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(2, textureIds, 0);
            textureIds = null;
        }
        final ArrayList<DetectionBase> dataListeners = getDataCenter().getObservers();
        for (int i = 0; i < dataListeners.size(); i++) {
            if (dataListeners.get(i) instanceof com.renvozo.library.camera.listener.FrameProcessor) {
                ((com.renvozo.library.camera.listener.FrameProcessor) dataListeners.get(i)).onProcessEnd();
            }
        }
    }

    /**
     * The runnable is queued with the engine. When no engine exists yet it is dropped.
     */
    public void postPreviewCallback(Runnable callback) {
        if (previewController != null) {
            previewController.queueRunnable(callback);
        }
    }

    /**
     * Registered with the engine through FrameCallback as its texture modifier. The order is
     * fixed: frame info to observers, then detection results, then the GPU processor chain.
     */
    @WorkerThread
    public void dispatchFrame(FlyCameraCallbacks.FrameData frame) {
        DoubleBuffer frameBuffer = frame.doubleBuffer;
        dispatchFrameInfo(frame);
        dispatchDetectionResult(frame);
        runProcessors(frameBuffer, frame);
    }

    /**
     * Runs the task on the engine's render thread; the engine must already exist.
     */
    public void postPreviewTask(Runnable task) {
        previewController.runOnRenderThread(task);
    }

    /**
     * Reached from StatisticsListener. It reports the collector's analysis through the output
     * sampler, together with the number of output listeners.
     */
    public void dispatchFpsStats(Map<String, FpsSampler.AnalysisEntity> results) {
        outputFpsSampler.report(outputListeners.size(), results);
    }

    /**
     * 允许使用ImageReader。
     */
    public void setEnableImageReader(boolean enable) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "setEnableImageReader=" + enable);
        }
        this.enableImageReader = enable;
    }

    /**
     * Captures a bitmap rather than a raw buffer, with no target size requested.
     */
    public void captureFrame(boolean captureFrameBitmap, boolean capturePictureBitmap, boolean forceMute, boolean unmirror) {
        captureFrame(captureFrameBitmap, capturePictureBitmap, forceMute, unmirror, false);
    }

    public void captureFrame(boolean captureFrameBitmap, boolean capturePictureBitmap, boolean forceMute, boolean unmirror, boolean isFrame) {
        // Passes 0 for both target dimensions to captureFrameSized, which forwards them to
        // CameraUtils.scaleBitmap.
        captureFrameSized(captureFrameBitmap, capturePictureBitmap, forceMute, unmirror, isFrame, 0, 0);
    }

    /**
     * In surface-texture mode on API 18 and above, it first requests a full-size (scale 1.0)
     * capture if the surface is smaller. It notifies observers that capture started, builds a
     * frame listener and/or a picture listener, and hands them to the engine. The listeners
     * restore previewScale, notify zoom change, rotate and scale bitmaps, and post results to the
     * main thread. Other cameras get null results posted at once.
     */
    public void captureFrameSized(final boolean captureFrameBitmap, final boolean capturePictureBitmap, boolean forceMute,
                                  boolean unmirror, final boolean isFrame, final int w, final int h) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "captureOneFrame " + "w:h " + w + ":" + h);
        }
        // Returns before any state or volume change when neither a frame nor a picture is
        // requested.
        if (!captureFrameBitmap && !capturePictureBitmap) {
            return;
        }
        final MTCameraLayout cameraHandler = cameraLayout;
        if (captureCallback == null || cameraHandler == null) return;

        // Snapshots taken here are what the callbacks report. Bitmap rotation, however, reads the
        // live sensorOrientation field when the result arrives.
        final int sensorOrientation = this.sensorOrientation;
        final MTCamera camera = this.camera;
        previewController.setSurfaceChangeEnabled(!unmirror);

        // forceMute silences the notification stream before capture; it is restored only in
        // onCameraReleased.
        if (forceMute) muteVolume();

        final boolean isSurfaceTextureMode = null != camera && camera.isSurfaceTextureMode();
        if (isSurfaceTextureMode) {
            // originSize stays null when the surface already has the full preview size, or on API
            // levels below 18.
            boolean isSupportScale = Build.VERSION.SDK_INT >= 18;
            final IntPoint originSize;
            if (isSupportScale) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Set preview size scale to 1.0 before capture frame.");
                }
                MTCamera.PreviewSize size = getCaptureSize(1.0f);
                if (size != null) {
                    originSize = new IntPoint(size.width, size.height);
                } else {
                    originSize = null;
                }
            } else {
                originSize = null;
            }
            // True on API 18 and above even when originSize is null. The later applyPreviewSize
            // then returns early if the size already matches.
            final boolean scaleChanged = isSupportScale;

            final ArrayList<DetectionBase> dataListeners = getDataCenter().getObservers();
            for (int i = 0; i < dataListeners.size(); i++) {
                if (dataListeners.get(i) instanceof CameraControlListener) {
                    ((CameraControlListener) dataListeners.get(i)).onCaptureStart();
                }
            }

            FlyCameraCallbacks.ResultListener2 frameResultListener = null;
            if (captureFrameBitmap) {
                frameResultListener = new FlyCameraCallbacks.ResultListener2() {
                    @Override
                    public boolean isEnabled() {
                        return isFrame;
                    }

                    @Override
                    public void onBitmap(final Bitmap bitmap, Object payload) {
                        // When a picture is also requested, the picture listener alone restores
                        // the scale and sends the zoom-change notices, so they happen once.
                        if (scaleChanged && !capturePictureBitmap) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.debug(TAG, "Set preview size scale to " + previewScale + " after capture frame.");
                            }
                            applyPreviewSize(previewScale);
                        }
                        if (!capturePictureBitmap) {
                            for (int i = 0; i < dataListeners.size(); i++) {
                                if (dataListeners.get(i) instanceof CameraControlListener) {
                                    ((CameraControlListener) dataListeners.get(i)).onZoomChanged();
                                }
                            }
                        }
                        // The rotation is applied only when a user orientation is fixed. (x + 360)
                        // % 360 maps a sensorOrientation of -90 to 270 and keeps 90 as 90. The
                        // result is then scaled to w by h.
                        Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, userOrientation != -1 ? (MTCameraPreviewManager.this.sensorOrientation + 360) % 360 : 0, true);
                        final Bitmap scaledBitmap = CameraUtils.scaleBitmap(rotatedBitmap, w, h, true);
                        MTFaceData faceData = null;
                        // The face data rides in the FrameExtras payload when the engine supplies
                        // one; otherwise null is reported.
                        if (payload != null && payload instanceof FrameExtras) {
                            faceData = ((FrameExtras) payload).faceData;
                        }
                        final MTFaceData finalFaceData = faceData;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                captureCallback.onBitmapCaptured(scaledBitmap, sensorOrientation);
                                captureCallback.onBitmapCapturedWithFace(scaledBitmap, sensorOrientation, finalFaceData);
                            }
                        });

                    }

                    @Override
                    public void onBuffer(final FlyCameraCallbacks.PixelBuffer frame, Object extra) {
                        if (scaleChanged && !capturePictureBitmap) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.debug(TAG, "Set preview size scale to " + previewScale + " after capture frame.");
                            }
                            applyPreviewSize(previewScale);
                        }
                        if (!capturePictureBitmap) {
                            for (int i = 0; i < dataListeners.size(); i++) {
                                if (dataListeners.get(i) instanceof CameraControlListener) {
                                    ((CameraControlListener) dataListeners.get(i)).onZoomChanged();
                                }
                            }
                        }
                        MTFaceData faceData = null;
                        if (extra != null) {
                            if (extra instanceof FrameExtras) {
                                faceData = ((FrameExtras) extra).faceData;
                            }
                        }
                        final MTFaceData finalFaceData = faceData;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                captureCallback.onFrameCaptured(frame, sensorOrientation, finalFaceData);
                            }
                        });
                    }
                };
            }

            FlyCameraCallbacks.ResultListener2 bufferCaptureListener = null;
            if (capturePictureBitmap) {
                bufferCaptureListener = new FlyCameraCallbacks.ResultListener2() {
                    @Override
                    public boolean isEnabled() {
                        return isFrame;
                    }

                    @Override
                    public void onBitmap(final Bitmap bitmap, Object payload) {
                        // Unlike the frame listener, this one always restores the scale and
                        // notifies zoom change, because it handles the picture case.
                        if (scaleChanged) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.debug(TAG, "Set preview size scale to " + previewScale + " after capture frame.");
                            }
                            applyPreviewSize(previewScale);
                        }
                        for (int i = 0; i < dataListeners.size(); i++) {
                            if (dataListeners.get(i) instanceof CameraControlListener) {
                                ((CameraControlListener) dataListeners.get(i)).onZoomChanged();
                            }
                        }
                        Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, userOrientation != -1 ? (MTCameraPreviewManager.this.sensorOrientation + 360) % 360 : 0, true);
                        final Bitmap scaledBitmap = CameraUtils.scaleBitmap(rotatedBitmap, w, h, true);
                        MTFaceData faceData = null;
                        if (payload != null) {
                            if (payload instanceof FrameExtras) {
                                faceData = ((FrameExtras) payload).faceData;
                            }
                        }
                        final MTFaceData finalFaceData = faceData;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                captureCallback.onPictureCaptured(scaledBitmap, sensorOrientation);
                                captureCallback.onPictureCapturedWithFace(scaledBitmap, sensorOrientation, finalFaceData);
                            }
                        });
                    }

                    @Override
                    public void onBuffer(final FlyCameraCallbacks.PixelBuffer frame, Object extra) {
                        if (scaleChanged) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.debug(TAG, "Set preview size scale to " + previewScale + " after capture frame.");
                            }
                            applyPreviewSize(previewScale);
                        }
                        for (int i = 0; i < dataListeners.size(); i++) {
                            if (dataListeners.get(i) instanceof CameraControlListener) {
                                ((CameraControlListener) dataListeners.get(i)).onZoomChanged();
                            }
                        }
                        MTFaceData faceData = null;
                        if (extra != null) {
                            if (extra instanceof FrameExtras) {
                                faceData = ((FrameExtras) extra).faceData;
                            }
                        }
                        final MTFaceData finalFaceData = faceData;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                captureCallback.onPictureFrameCaptured(frame, sensorOrientation, finalFaceData);
                            }
                        });
                    }
                };

            }
            // A null listener is passed for an output that was not requested. The orientation
            // argument is 1 when no user orientation is fixed and 0 otherwise.
            previewController.capture(
                    frameResultListener,
                    bufferCaptureListener,
                    userOrientation == -1 ? 1 : 0,
                    false,
                    false,
                    originSize);
        } else {
            // Outside surface-texture mode no capture happens. The requested callbacks receive
            // null results, picked by isFrame, on the main thread.
            if (captureFrameBitmap) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFrame) {
                            captureCallback.onFrameCaptured(null, sensorOrientation, null);
                        } else {
                            captureCallback.onBitmapCaptured(null, sensorOrientation);
                            captureCallback.onBitmapCapturedWithFace(null, sensorOrientation, null);
                        }
                    }
                });
            }
            if (capturePictureBitmap) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFrame) {
                            captureCallback.onPictureFrameCaptured(null, sensorOrientation, null);
                        } else {
                            captureCallback.onPictureCaptured(null, sensorOrientation);
                            captureCallback.onPictureCapturedWithFace(null, sensorOrientation, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Raw camera frame bytes go to the engine's YUV input once it exists.
     */
    @Override
    @WorkerThread
    public void onFrame(byte[] data) {
        if (previewController != null) {
            previewController.receiveYuv(data);
        }
    }

    @Override
    public void bindController(CameraController dataCenter) {
        this.dataCenter = dataCenter;
    }

    public CameraController getDataCenter() {
        return dataCenter;
    }

    /**
     * True only when the ImageReader path is not in use.
     */
    @Override
    public boolean isReady() {
        return !isImageReaderSupported();
    }

    /**
     * The orientation value is not used. Once camera info, layout and engine all exist, the
     * front-camera flag is applied again to the engine's surface-change setting.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        MTCamera.CameraInfo info = this.cameraInfo;
        MTCameraLayout cameraHandler = this.cameraLayout;
        final CameraPreviewManager preview = this.previewController;
        if ((preview == null) || (info == null) || cameraHandler == null) {
            return;
        }
        preview.setSurfaceChangeEnabled(info.isFrontCamera());
    }

    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
    }

    @Override
    public void onSizesChanged(@NonNull MTCamera.AspectRatio aspectRatio, @NonNull MTCamera.AspectRatio aspectRatio1) {
    }

    /**
     * The orientation is refreshed first. surfaceTextureSize is cleared so applyPreviewSize always
     * sends the new size. The engine then gets NV21 input at the preview size and a new detector
     * provider at the reduced detection size, and finally the scale is aligned and applied.
     */
    @Override
    public void onFeatureChanged(MTCamera.CameraInfo info) {
        updateProcessOrientation();
        if (info != null) {
            MTCamera.PreviewSize origin = info.getCurrentPreviewSize();
            if (origin != null) {
                surfaceTextureSize = null;
                previewController.initYuv(origin.width, origin.height, ImageFormat.NV21);
                // Example: a 1920x1080 preview gives detection frames of 853x480.
                int[] frameSize = computeFrameSize(origin);
                previewController.setFrameDataCallback(new DetectorProvider(), frameSize[0], frameSize[1]);
                previewScale = computeAlignedScale(info, previewScale);
                applyPreviewSize(previewScale);
            } else if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "Failed to setup preview size.");
            }
        }
    }

    /**
     * The sensor hint becomes sensorOrientation, and the process orientation is derived from it
     * again.
     */
    @Override
    public void onZoomFeature(MTCamera.CameraInfo info, int sensorHint) {
        sensorOrientation = sensorHint;
        updateProcessOrientation();
    }

    /**
     * Sizes are truncated: 1280x720 at 0.75 gives 960x540. It returns true only when a new size
     * was sent. A missing camera, engine or preview size, or an unchanged size, gives false
     * without calling the engine.
     */
    private boolean applyPreviewSize(float scale) {
        MTCamera.CameraInfo info = this.cameraInfo;
        if (info == null || previewController == null) {
            return false;
        }
        MTCamera.PreviewSize origin = info.getCurrentPreviewSize();
        if (origin == null) {
            return false;
        }
        int width = (int) (origin.width * scale);
        int height = (int) (origin.height * scale);
        if (surfaceTextureSize != null && surfaceTextureSize.width == width && surfaceTextureSize.height == height) {
            return false;
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Set surface texture size: " + width + "x" + height);
        }
        previewController.setSurfaceTextureSize(width, height);
        surfaceTextureSize = new MTCamera.PreviewSize(width, height);
        return true;
    }

    @Override
    public void onCameraEvent(@NonNull MTCamera.PictureSize pictureSize) {
    }

    @Override
    public void onCameraEvent(@NonNull MTCamera.PreviewSize previewSize) {
        if (previewController != null) {
            previewController.setPreviewSize(previewSize.width, previewSize.height);
        }
    }

    @Override
    public void onFeatureApplied(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
        this.camera = camera;
        this.cameraInfo = info;
        this.camera.setPreviewFrameEnabled(false);
        this.camera.setCaptureMirrorEnabled(this.enableCaptureMirror);
        if (previewController != null) {
            previewController.setEventHandler(this.camera.getHandler());
            previewController.setSurfaceChangeEnabled(info.isFrontCamera());
        }
        // For mirror-enabled cameras the collector is set up once per manager and logEnabled is
        // forced on. The input and output FPS listeners feed the collector, and its analysis
        // returns through StatisticsListener to dispatchFpsStats.
        if (camera.isMirrorEnabled() && statisticsCollector == null) {
            this.logEnabled = true;
            // The camera's own statistics reporter is preferred; the shared AnalyticsReporter
            // instance is used only when the camera has none.
            StatisticsReporter reporter = camera.getStatistics() == null ? AnalyticsReporter.getInstance() : camera.getStatistics();
            statisticsCollector = new TimeConsumingStats(reporter);
            statisticsCollector.setListener(new StatisticsListener());
            statisticsCollector.init(context);
            addInputListener(new StatisticsForwarder());
            addOutputListener(new StatisticsRecorder());
        }
    }

    @Override
    public void onCameraCreated(CameraContainer container) {
    }

    @Override
    public void onCameraCreatedWithState(@NonNull CameraContainer container, @Nullable Bundle savedInstanceState) {
        // Builds the engine and registers every inner callback. onLayoutCreated and
        // onCameraReleased dereference objects created here, so this must run before them.
        context = container.getContext();
        previewController = new CameraPreviewManager(
                context,
                isImageReaderSupported(),
                errorListener);

        previewController.setHint(enableDebugOverlay);
        previewController.setSurfaceListener(new SurfaceCallback());
        previewController.setFirstFrameRenderCallback(new ReadyCallback());
        previewController.setRenderCallback(new FpsCallback());
        previewController.setGlListener(new ThreadCallback());
        previewController.setTextureModifier(new FrameCallback());
        previewController.setSegmentDetectCallback(new ProcessListener());
        // Output receivers are registered one by one, in list order, through setProcessor.
        for (OutputReceiver receiver : frameFilters) {
            previewController.setProcessor(receiver);
        }
        previewController.setProcessOrientation(processOrientation);
        previewController.setErrorNotifier(errorNotifier);
        previewController.setDisableAutoMirrorWhenCapturing(!this.enableCaptureMirror);
        volumeController = new VolumeController();
        volumeController.init(0);
        // The audio manager comes from the application context, not the container's context.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onLayoutCreated(@NonNull CameraContainer cameraContainer, @NonNull MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        this.cameraLayout = cameraLayout;
        ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraLayout.setPreviewView(previewController.getView(), para);
        outputFpsSampler.setDebugEnabled(cameraLayout.isFpsDebugging());
        inputFpsSampler.setDebugEnabled(cameraLayout.isFpsDebugging());
    }

    @Override
    public void onCameraSaveState(CameraContainer container, Bundle outState) {
    }

    @Override
    public void onCameraDestroyed(CameraContainer container) {
    }

    @Override
    public void onCameraReleased(@NonNull CameraContainer container) {
        if (previewController != null) {
            previewController.onDestroy();
        }
        if (null != statisticsCollector) {
            statisticsCollector.saveData();
        }
        resetProcessors();
        volumeController.release();
    }


    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

    }

    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onCaptureEnd() {

    }

    @Override
    public void onZoomChanged() {
    }

    @Override
    public void onCameraPaused(@NonNull CameraContainer container) {
        paused = true;
        if (previewController != null) {
            previewController.onPause();
        }
    }

    @Override
    public void onRecordStart2() {

    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public void start() {
        if (previewController != null) {
            MTCameraLayout cameraHandler = cameraLayout;
            long fps = inputFpsSampler.sample(null);
            if (cameraHandler != null && fps > 0) {
                cameraHandler.setInputFps(fps);
            }
        }
    }


    @Override
    public void stop() {
        inputFpsSampler.reset();
        if (previewController != null) {
            MTCameraLayout cameraHandler = cameraLayout;
            if (cameraHandler != null) {
                cameraHandler.setInputFps(0);
            }
        }
    }

    @Override
    public void onCameraResumed(@NonNull CameraContainer cameraContainer) {
        paused = false;
        if (previewController != null) {
            previewController.onResume();
        }
    }

    @Override
    public void onPictureFailed(String reason) {
    }

    @Override
    public void onPictureSaved(String reason) {
    }

    @Override
    public void onPreviewStarted() {
    }

    @Override
    public void onPreviewStopped() {
    }

    @Override
    public void release() {
        previewController.releaseResources();
    }

    /**
     * Returns a size only when it differs from the current surface size. Example: a 1280x720
     * preview shown at 640x360, asked for scale 1.0, gives 1280x720. Null means no change is
     * needed or the camera info is missing.
     */
    private MTCamera.PreviewSize getCaptureSize(float scale) {
        MTCamera.CameraInfo info = this.cameraInfo;
        if (info == null || previewController == null) {
            return null;
        }
        MTCamera.PreviewSize origin = info.getCurrentPreviewSize();
        if (origin == null) {
            return null;
        }
        int width = (int) (origin.width * scale);
        int height = (int) (origin.height * scale);
        if (surfaceTextureSize == null || surfaceTextureSize.width != width || surfaceTextureSize.height != height) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "getCapture surface texture size: " + width + "x" + height);
            }
            return new MTCamera.PreviewSize(width, height);
        }
        return null;
    }

    // Limits the shorter side of the detection frame to 480 pixels.
    private int[] computeFrameSize(MTCamera.PreviewSize origin) {
        int width = origin.width;
        int height = origin.height;
        // Example: 1920x1080 has a shorter side of 1080, so scale = 480 / 1080 gives 853x480. A
        // 640x480 preview is returned unchanged.
        int min = Math.min(width, height);
        if (min <= 480) {
            return new int[]{width, height};
        }
        float scale = 480.0f / min;
        return new int[]{(int) (width * scale), (int) (scale * height)};
    }

    @Override
    public void onFaceDetected(RectF faceRect, boolean faceRectChanged,
                               Rect regionRect, boolean displayRegionRectChanged, Rect displayRegionRect) {
        final CameraPreviewManager preview = this.previewController;
        if ((faceRectChanged || displayRegionRectChanged) && preview != null) {
            preview.setValidRect(faceRect);
        }
        if (displayRegionRectChanged && preview != null) {
            preview.updateSurfaceSize(displayRegionRect);
        }
    }

    @WorkerThread
    protected void dispatchSurfaceDestroyed(@NonNull final SurfaceTexture surfaceTexture) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                camera.onSurfaceTextureDestroyed(surfaceTexture);
            }
        });
        for (int i = 0; i < surfaceTextureListeners.size(); ++i) {
            surfaceTextureListeners.get(i).onSurfaceDestroyed(surfaceTexture);
        }
    }

    @WorkerThread
    protected void dispatchSurfaceAvailable(@NonNull final SurfaceTexture surfaceTexture) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                camera.onSurfaceTextureAvailable(surfaceTexture);
            }
        });
        for (int i = 0; i < surfaceTextureListeners.size(); ++i) {
            surfaceTextureListeners.get(i).onSurfaceAvailable(surfaceTexture);
        }
    }

    private enum TextureModeEnum {
        TEXTURE_MODE_OES(0), TEXTURE_MODE_YUV(1);
        private int mValue;

        TextureModeEnum(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * Every method defaults to doing nothing. All are called on the main thread. Bitmap results
     * trigger both the plain and the face variant, buffer results trigger one method, and outside
     * surface-texture mode the results are null.
     */
    public static abstract class CaptureCallback {
        protected void onBitmapCaptured(@Nullable Bitmap bitmap, int orientation) {
        }

        protected void onPictureCaptured(@Nullable Bitmap bitmap, int orientation) {
        }

        protected void onFrameCaptured(@Nullable FlyCameraCallbacks.PixelBuffer frame, int orientation, @Nullable MTFaceData faceData) {
        }

        protected void onPictureFrameCaptured(@Nullable FlyCameraCallbacks.PixelBuffer frame, int orientation, @Nullable MTFaceData faceData) {
        }

        protected void onBitmapCapturedWithFace(@Nullable Bitmap bitmap, int orientation, @Nullable MTFaceData faceData) {
        }

        protected void onPictureCapturedWithFace(@Nullable Bitmap bitmap, int orientation, @Nullable MTFaceData faceData) {
        }
    }

    public static final class PreviewManagerBuilder {
        private float initialScale = 1.0f;
        private int orientation = -1;
        private int previewFormat = -1;
        private StatusListener engineErrorListener;

        private FpsListener inputListener;
        private FpsListener primaryListener;
        private FpsListener outputListener;

        private CaptureCallback captureCallback;
        private List<OutputReceiver> frameFilters;

        private boolean enableCaptureMirror = true;
        boolean logEnabled = false;
        private boolean enableDebugOverlay = false;

        public PreviewManagerBuilder setInitialScale(float initialScale) {
            this.initialScale = initialScale;
            return this;
        }

        public PreviewManagerBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public PreviewManagerBuilder setOutputListener(FpsListener listener) {
            this.outputListener = listener;
            return this;
        }

        public PreviewManagerBuilder setCaptureCallback(CaptureCallback callback) {
            this.captureCallback = callback;
            return this;
        }

        /**
         * Also sets the static TimingRecorder.enabled flag, which is shared by every instance, not
         * just the one being built.
         */
        public PreviewManagerBuilder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            TimingRecorder.enabled = logEnabled;
            return this;
        }

        public MTCameraPreviewManager build() {
            return new MTCameraPreviewManager(this);
        }
    }

    /**
     * Registered as the engine's texture modifier; each rendered frame goes to dispatchFrame.
     */
    private final class FrameCallback implements FlyCameraCallbacks.FrameListener {
        @Override
        public void onFrame(FlyCameraCallbacks.FrameData frame) {
            dispatchFrame(frame);
        }
    }

    /**
     * A new provider is registered on every onFeatureChanged. It reports combined detection
     * priorities and runs detection on each CPU frame.
     */
    private final class DetectorProvider implements FlyCameraEngine.FrameProvider {
        @Override
        public int getPriority() {
            return collectCapabilityFlags();
        }

        @Override
        public FrameInfo provideFrame(com.renvozo.library.flycamera.CameraInfo frame) {
            return detectFrame(frame);
        }
    }

    /**
     * Keeps the texture from onTextureReady so onReady can report that same texture as destroyed.
     */
    private final class SurfaceCallback implements FlyCameraCallbacks.SurfaceListener {
        private SurfaceTexture surfaceTexture;

        @Override
        @WorkerThread
        public void onTextureReady(final SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
            dispatchSurfaceAvailable(this.surfaceTexture);
            // The setOnFrameAvailableListener overload that takes a Handler exists from API 21.
            // Below that, the platform picks the callback thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(), camera.getHandler());
            } else {
                this.surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener());
            }
        }

        @Override
        @WorkerThread
        public void onReady() {
            dispatchSurfaceDestroyed(this.surfaceTexture);
        }
    }

    /**
     * Registered as the engine's segment-detect callback; each frame goes to runFrameCallbacks.
     */
    private final class ProcessListener implements FlyCameraEngine.FrameConsumer {
        @Override
        public void onFrameData(FlyCameraCallbacks.FrameData frame) {
            runFrameCallbacks(frame);
        }
    }

    @WorkerThread
    private void runFrameCallbacks(FlyCameraCallbacks.FrameData frame) {
        ArrayList<Detection> dataListeners = getDataCenter().getDetections();
        for (int i = 0, size = dataListeners.size(); i < size; i++) {
            Detection itemListener = dataListeners.get(i);
            if (itemListener.isDetectionRequired()) {
                String tag = itemListener.getName();
                TraceUtil.beginSection(tag);
                if (frame.scratch != null) {
                    frame.scratch.start(tag);
                }
                itemListener.detectFrame(frame);
                if (frame.scratch != null) {
                    frame.scratch.stop(tag);
                }
                TraceUtil.endSection();
            }
        }
    }

    /**
     * Each frame-available notice from the surface texture is forwarded to
     * previewController.releaseResources.
     */
    private final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (previewController != null) {
                previewController.releaseResources();
            }
        }
    }

    /**
     * Maps engine thread start and stop to onProcessingStart and releaseTextures.
     */
    private final class ThreadCallback implements FlyCameraCallbacks.StateListener {
        @Override
        public void onStart() {
            onProcessingStart();
        }

        @Override
        public void onStop() {
            releaseTextures();
        }
    }

    /**
     * Only a result of 0 is sampled. The sampler reads the frame's scratch durations, and positive
     * FPS values are shown on the layout.
     */
    private final class FpsCallback implements FlyCameraEngine.ResultCallback {
        @Override
        public void onResult(int result, RenderContext context) {
            if (result == 0) {
                MTCameraLayout logger = cameraLayout;
                if (logger != null) {
                    long fps = outputFpsSampler.sample(context.frameState.scratch.getDurations());
                    if (fps > 0) {
                        logger.setFps(fps);
                    }
                }
            }
        }
    }

    /**
     * The engine runs this after its first rendered frame; the camera is told on the main thread.
     */
    private final class ReadyCallback implements FlyCameraEngine.Task {

        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (camera != null) {
                        camera.onFirstFrameCallback();
                    }
                }
            });
        }
    }

    /**
     * Called on the engine thread, before the camera receives the same notice on the main thread.
     */
    public interface SurfaceTextureListener {
        @WorkerThread
        void onSurfaceAvailable(@NonNull SurfaceTexture surfaceTexture);

        @WorkerThread
        void onSurfaceDestroyed(@NonNull SurfaceTexture surfaceTexture);
    }

    /**
     * Listen to frame data change.
     */
    public interface FrameDataListener {
        /**
         * Invokes when new frame data received.
         *
         * @param data        raw data
         * @param width       width of given data
         * @param height      height of given data
         * @param pixelFormat pixel format
         */
        @WorkerThread
        void onFrameData(byte[] data, int width, int height, int pixelFormat);
    }

    /**
     * Interface definition of a callback to be invoked when frame preview
     * data is ready for processing.
     */
    public interface FrameProcessor {
        /**
         * Process frame.
         *
         * @param frameBufferA first framebuffer
         * @param frameBufferB second framebuffer
         * @param textureA     first texture
         * @param textureB     second texture
         * @param width        frame width
         * @param height       frame height
         * @return output texture.
         */
        @WorkerThread
        int processFrame(int frameBufferA, int frameBufferB, int textureA, int textureB, int width, int height);

        /**
         * Check if this processor is enabled.
         */
        @AnyThread
        boolean isEnabled();

        /**
         * Used as the key for the scratch timer around processFrame.
         */
        String getName();
    }

    /**
     * Turns the notification stream down while a picture is taken silently, and back up on
     * release.
     */
    private class VolumeController {
        /**
         * Passed as the flags argument to every setStreamVolume call; init sets it to 0.
         */
        private int flags;
        /**
         * -1 means no level is saved, and release then leaves the volume alone.
         */
        private int savedVolume = -1;

        void init(int flags) {
            this.flags = flags;
        }

        /**
         * The first call after a release saves the current notification level. Later calls keep
         * that first value, so repeated muting cannot overwrite the level to restore.
         */
        void setVolume(int volume) {
            if (audioManager == null) {
                return;
            }
            if (savedVolume < 0) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, flags);
        }

        /**
         * Restores the saved level and clears it, so a second release does nothing.
         */
        void release() {
            if (audioManager != null && savedVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedVolume, flags);
            }
            savedVolume = -1;
        }
    }

    /**
     * Statuses 16 and 18 turn off ImageReader use and ask the camera, on the main thread, to open
     * its preview frame callback. Every status is then forwarded to errorListener when one is set.
     */
    private class ErrorNotifier implements StatusListener {
        @Override
        public void onStatus(int status, final String msg) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "MTErrorNotifierProxy notifyError code:" + status);
            }
            switch (status) {
                case 16:
                case 18:
                    setEnableImageReader(false);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            camera.openPreviewFrameCallback();
                        }
                    });
                    break;
                default:
                    break;
            }
            if (errorListener != null) {
                errorListener.onStatus(status, msg);
            }
        }
    }

    /**
     * extras holds detection outputs keyed by the controller's detection key. tag is compared with
     * the current facing in dispatchDetectionResult. faceData is read by the capture listeners.
     */
    public static class FrameExtras {
        public final Map<String, Object> extras = new HashMap<>();
        //Current camera direction tag in the thread of detection.
        public String tag;
        @Nullable
        public MTFaceData faceData;
    }

    /**
     * Returns the collector's analysis to dispatchFpsStats.
     */
    private class StatisticsListener implements TimeConsumingStats.AnalysisCallback {
        @Override
        public void onAnalysis(Map<String, FpsSampler.AnalysisEntity> entityHashMap) {
            dispatchFpsStats(entityHashMap);
        }
    }

    /**
     * Added as an output FPS listener in onFeatureApplied, so output statistics reach the
     * collector.
     */
    private class StatisticsRecorder implements FpsListener {
        @Override
        public void onFpsStats(long timestamp, Map<String, FpsSampler.AnalysisEntity> entityHashMap) {
            if (statisticsCollector != null) {
                statisticsCollector.recordOutputFps(timestamp, entityHashMap);
            }
        }
    }

    /**
     * Added as an input FPS listener in onFeatureApplied, so input statistics reach the collector.
     */
    private class StatisticsForwarder implements FpsListener {
        @Override
        public void onFpsStats(long timestamp, Map<String, FpsSampler.AnalysisEntity> entityHashMap) {
            if (statisticsCollector != null) {
                statisticsCollector.recordInputFps(timestamp, entityHashMap);
            }
        }
    }

    /**
     * Called on the main thread; results may be null.
     */
    @MainThread
    public interface FpsListener {
        void onFpsStats(long timestamp, @Nullable Map<String, FpsSampler.AnalysisEntity> results);
    }
}
