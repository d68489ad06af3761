/*
 * Drives per-frame segmentation for the camera. detectFrame hands each frame to processFrame,
 * which picks the segment type from the registered SegmentCallback listeners, rebuilds the
 * detector when the type or settings change, runs it into the frame's segment mask texture and
 * passes that mask to every callback. The detector is built in CPU, mix or GPU mode from
 * cpuModeFlag and the cached GPU support state. The GPU-based modes need a shader compiled from
 * the GPU model on LoadShader threads, and a lock file beside the shader marks it ready; until
 * then the CPU detector stands in. Setters and the main-thread shader callback only set the
 * volatile needReset, and the next processed frame releases and restarts the detector.
 * bindController must run before frames arrive, because every listener lookup goes through the
 * bound controller.
 */
package com.renvozo.library.segment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.core.realtimesegment.MTRealtimeSegmentGPU;
import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.core.Detection;
import com.renvozo.library.camera.listener.base.BaseListener;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.library.camera.listener.FrameProcessor;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.flycamera.CameraInfo;
import com.renvozo.library.flycamera.FlyCameraCallbacks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 该分割检测器可用模式如下：
 * 1. 纯 CPU 模式：模型通过外部传入。
 * 2. 纯 GPU 模式：模型通过外部传入并在首次使用时进行编译且持久化结果。
 * 3. 混合模式：模型通过外部传入并在首次使用时进行编译且持久化结果。
 * <p>
 * GPU 模式所需的 shader 尚未就绪时，使用 CPU 模式计算。
 * </p>
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class SegmentDetector implements FrameProcessor, Detection, CameraLayoutListener {
    private static final String TAG = "MTSegmentDetector";
    // GPU support check states
    private static final int GPU_STATE_NONE = -1;
    /**
     * isGpuSupported holds this value while its check runs, and processFrame skips any frame that
     * sees it.
     */
    private static final int GPU_STATE_NO_SUPPORT = -2;
    /**
     * Result when the API level is below 21 or GL3 is missing; frames still proceed, and a MIX or
     * GPU flag ends on the CPU detector because loadShaderAsync never compiles a shader.
     */
    private static final int GPU_STATE_NO_DEVICE = 0;
    private static final int GPU_STATE_SUPPORTED = 1;
    // Detect modes
    private static final int MODE_CPU = 1;
    /**
     * cpuModeFlag takes the same values; any other value lets chooseMode pick MIX or CPU from GPU
     * support.
     */
    private static final int MODE_MIX = 2;
    private static final int MODE_GPU = 3;
    // Segment types requested by the callbacks
    private static final int SEGMENT_TYPE_DEFAULT = 0;
    /**
     * These values choose which SegmentCallback method processFrame calls after each frame.
     */
    private static final int SEGMENT_TYPE_CPU = 1;
    private static final int SEGMENT_TYPE_MIX = 2;
    private static final int SEGMENT_TYPE_GPU = 3;
    // Model keys
    private static final int SEGMENT_TYPE_BODY = 0;
    private static final int SEGMENT_TYPE_HAIR = 1;
    private static final int SEGMENT_TYPE_AIR = 2;
    private static final int SEGMENT_TYPE_SKIN = 3;
    /**
     * Each name becomes the folder, under the app files directory, that holds that slot's compiled
     * shader and lock.
     */
    private static final String SEGMENT_NAME_BODY = "camera_segment_body_shader";
    private static final String SEGMENT_NAME_HAIR = "camera_segment_hair_shader";
    private static final String SEGMENT_NAME_AIR = "camera_segment_air_shader";
    private static final String SEGMENT_NAME_SKIN = "camera_segment_skin_shader";
    /**
     * A compiled shader is <name>.bin and its ready marker is that same path with .lock appended,
     * so it ends in .bin.lock.
     */
    private static final String EXTENSION_SHADER = ".bin";
    private static final String EXTENSION_LOCK = ".lock";
    /**
     * These three smoothing settings are passed unchanged to every detector.process call; nothing
     * shown here changes them.
     */
    private int windowSize = 20;
    private float smoothStrength = 6.0f;
    private float edgeThreshold = 0.95f;
    private final Context appContext;
    /**
     * Created only by the start methods and cleared only by releaseDetector.
     */
    private Detector detector;
    /**
     * Written only by isGpuSupported; the first check is posted to the main thread from
     * processFrame.
     */
    private volatile int gpuSupportState = GPU_STATE_NONE;
    // 0 while no detector is running
    private int currentMode = 0;
    /**
     * Set by setCpuMode. MODE_CPU forces the CPU detector and needs only a CPU model, while other
     * values need both model names.
     */
    private volatile int cpuModeFlag = 0;
    /**
     * initModels fills all four slots in the constructor, so getModel finds a model for each slot
     * key.
     */
    private final SparseArray<SegmentModel> segmentModels = new SparseArray<>();
    // Types whose shader is being compiled on a LoadShader thread
    private final Set<Integer> loadingShaders = Collections.synchronizedSet(new HashSet<Integer>());
    //the model type for segment
    private int segmentType = SEGMENT_TYPE_BODY;
    /**
     * Set by resetDetector from any thread; the next processed frame clears it, releases the
     * detector and builds a new one.
     */
    private volatile boolean needReset = false;
    /**
     * True while the mask texture holds no detector output, so a reset clears the texture only if
     * a frame was drawn since the last clear.
     */
    private boolean textureCleared = true;

    /**
     * Holds the last value returned by isDetectionRequired, so the moment segmentation stops being
     * needed can be detected.
     */
    private boolean processTexture;

    @NonNull
    private final Handler mainHandler;

    private CameraController mFrameSource;
    private MTCameraPreviewManager mMTCameraPreviewManager;

    /**
     * Last seen value of frame.available; a change is reported to the detector as facingChanged.
     */
    private boolean mLastFacing;
    /**
     * True from a start method until releaseDetector; also read by the main-thread shader callback
     * and by the public setters.
     */
    private volatile boolean running;

    @Override
    public void bindController(CameraController frameSource) {
        mFrameSource = frameSource;
    }

    public CameraController getFrameSource() {
        return mFrameSource;
    }


    /**
     * The handler uses the main looper, so the GPU check, shader preloading and the shader-ready
     * callback all run on the main thread.
     */
    public SegmentDetector(Context context, MTCameraPreviewManager mtCameraPreviewManager) {
        mainHandler = new Handler(Looper.getMainLooper());
        appContext = context.getApplicationContext();
        mMTCameraPreviewManager = mtCameraPreviewManager;
        initModels();
    }


    @Override
    public void onCameraCreated(CameraContainer container) {

    }

    @Override
    public void onCameraCreatedWithState(@NonNull CameraContainer container, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onCameraResumed(CameraContainer container) {

    }

    @Override
    public void onCameraSaveState(CameraContainer container, Bundle outState) {

    }

    @Override
    public void onCameraPaused(CameraContainer container) {

    }

    @Override
    public void onCameraDestroyed(CameraContainer container) {

    }

    @Override
    public void onLayoutCreated(CameraContainer container, MTCameraLayout layout, Bundle savedInstanceState) {

    }

    @Override
    public void onDetectResult(Object config) {
    }

    @Override
    public void onProcessStart() {
    }

    /**
     * Releasing here sets running to false, so the next processed frame builds a fresh detector.
     */
    @Override
    public void onProcessEnd() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onReleaseGLResource");
        }
        releaseDetector();
    }

    @Override
    public Object detect(CameraInfo info) {
        return null;
    }

    /**
     * Segmentation runs synchronously and its output reaches callbacks through processFrame, so no
     * result object is returned.
     */
    @Override
    public Object detectFrame(FlyCameraCallbacks.FrameData frameData) {
        processFrame(frameData);
        return null;
    }

    @Override
    public void dispatchDetectResult(Object object, FlyCameraCallbacks.FrameData frameData) {}


    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isAsync() {
        return false;
    }


    @Override
    public boolean isDetectionRequired() {
        // Callbacks are asked again on every call. A true-to-false change releases the detector,
        // while a false-to-true change only records the value, because processFrame builds the
        // detector lazily.
        boolean processTexture = isTextureRequired();
        if (processTexture != this.processTexture) {
            if (this.processTexture) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "isRequiredProcessTexture changed, exec release");
                }

                // Release the detector when texture processing is no longer required.
                releaseDetector();
            }
            this.processTexture = processTexture;
        }
        return processTexture;
    }

    @Override
    public String getName() {
        return "Segment_Detect";
    }

    @Override
    public void onProcessFrame(boolean available, int frameIndex, boolean mirror, boolean isGroup, byte[] dataAddress, int width, int height, int stride) {
    }


    @Override
    public void onCameraReleased(CameraContainer container) {

    }


    /**
     * For a/b.bin this gives a/b.bin.lock; a null shader file gives null.
     */
    private File lockFileFor(File modelFile) {
        if (modelFile != null) {
            return new File(modelFile.getParentFile(), modelFile.getName() + EXTENSION_LOCK);
        }
        return null;
    }

    /**
     * Compiles one model's shader on its own thread. The lock file is written only after
     * PrepareShader succeeds, so a shader file without its lock is never treated as ready. The
     * main thread is notified only when the compile succeeded.
     */
    private void loadShaderAsync(final int type, final String gpuName) {
        // add fails while a compile for this type is running, so each type has at most one
        // LoadShader thread at a time.
        if (!loadingShaders.add(type)) {
            return;
        }
        Thread loadShader = new Thread("LoadShader_" + type + "_SD") {
            @Override
            public void run() {
                File shaderFile;
                // With no GPU model name, no GPU support or no such asset, the type is removed
                // from loadingShaders so that a later preload can try again.
                if (TextUtils.isEmpty(gpuName) || !isGpuSupported()
                        || !AssetFileChecker.exists(appContext, gpuName)) {
                    loadingShaders.remove(type);
                    return;
                }

                shaderFile = getShaderFile(type);
                boolean prepared = prepareShader(appContext.getAssets(), 
                        gpuName, shaderFile.getAbsolutePath());
                if (prepared) {
                    createLockFile(type);
                }
                // The type is removed only after the lock is written, so a later preloadShaders
                // sees either a compile in progress or a ready shader.
                loadingShaders.remove(type);
                if (!prepared) {
                    return;
                }
                // The posted reset applies only if this type is still active, the running detector
                // is the CPU fallback, and CPU mode was not forced; otherwise the new shader is
                // picked up at the next rebuild.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Switch from the CPU fallback once the shader is ready.
                        if (type == segmentType && running && currentMode == MODE_CPU && cpuModeFlag != MODE_CPU) {
                            resetDetector();
                        }
                    }
                });
            }
        };
        loadShader.start();
    }


    /**
     * Ensure assets file is exists, throws exception when it is not exists.
     */
    private void ensureModelExists(String name) throws FileNotFoundException {
        if (!AssetFileChecker.exists(appContext, name)) {
            throw new FileNotFoundException("model文件不正确. " + name);
        }
    }

    /**
     * Tell each segment callback whether a GPU based detector is used.
     */
    private void setGpuMode(boolean gpuMode) {
        // Listeners are told in list order, and those that are not a SegmentCallback are skipped.
        ArrayList<BaseListener> companions = getFrameSource().getListeners();
        for (int i = 0; i < companions.size(); i++) {
            if (companions.get(i) instanceof SegmentCallback) {
                SegmentCallback callback = (SegmentCallback) companions.get(i);
                callback.setGpuEnabled(gpuMode);
            }
        }
    }

    /**
     * Get model info by it's type.
     *
     * @param type The type of the model want to get
     * @return The model of the given type.
     */
    private SegmentModel getModel(int type) {
        return segmentModels.get(type);
    }

    private void processFrame(FlyCameraCallbacks.FrameData frame) {
        // Frames are skipped until setModelConfig has given at least one slot a CPU model name.
        if (hasNoCpuModels()) {
            // There is no CPU model is available, we do nothing.
            return;
        }

        final int newType = computeSegmentType();
        // A change in the type the callbacks want forces a rebuild even when resetDetector was not
        // called.
        if (segmentType != newType) {
            needReset = true;
        }
        segmentType = newType;

        if (needReset) {
            // The mask is cleared once before the old detector goes away, so callbacks do not see
            // its stale output after the switch.
            if (!textureCleared) {
                clearTexture(frame.doubleBuffer.getSegmentMask());
                textureCleared = true;
            }

            releaseDetector();
            // releaseDetector has set running to false, so the block below rebuilds the detector
            // within this same frame.
            needReset = false;
        }

        if (!running) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "init Detector start.");
            }
            SegmentModel model = getModel(segmentType);

            if (cpuModeFlag == MODE_CPU) {
                CameraLog.debug(TAG, "onSegmentDetect, detect init, used cpu mode");
                currentMode = MODE_CPU;
                if (TextUtils.isEmpty(model.getConfig().getCpuModel())) {
                    return;
                }
            } else {
                if (TextUtils.isEmpty(model.getConfig().getCpuModel()) || TextUtils.isEmpty(model.getConfig().getGpuModel())) {
                    return;
                }
                // On the first check the frame is skipped and the check is posted to the main
                // thread; frames after the state is set go on.
                if (gpuSupportState == GPU_STATE_NONE) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isGpuSupported();
                        }
                    });
                    return;
                }
                if(gpuSupportState == GPU_STATE_NO_SUPPORT) {
                    return;
                }

                // For example, flag 0 on an API 21+ device with GL3 gives MODE_MIX; without GPU
                // support it gives MODE_CPU.
                currentMode = chooseMode(cpuModeFlag);
            }

            // Any GPU-based mode schedules compiles for every slot's missing shader; the
            // main-thread task itself only starts LoadShader threads.
            if (currentMode != MODE_CPU) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        preloadShaders();
                    }
                });
            }

            // Mix and GPU run the CPU detector until the lock file exists. Setting currentMode to
            // MODE_CPU is what lets the shader-ready callback later trigger a rebuild.
            switch (currentMode) {
                case MODE_MIX:
                    if (isShaderReady(segmentType)) {
                        startMixDetector();
                    } else {
                        // Shader 尚未就绪，使用 CPU 模式计算
                        currentMode = MODE_CPU;
                        startCpuDetector();
                    }
                    break;
                case MODE_CPU:
                    startCpuDetector();
                    break;
                case MODE_GPU:
                    if (isShaderReady(segmentType)) {
                        startGpuDetector();
                    } else {
                        // Shader 尚未就绪，使用 CPU 模式计算
                        currentMode = MODE_CPU;
                        startCpuDetector();
                    }
                    break;
                default:
                    break;
            }

            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "init Detector end.");
            }
        }

        if (detector != null) {
            boolean facingChanged;
            // facingChanged is true only on the first frame after available flips, so the values
            // false, false, true, true give false, false, true, false.
            if (frame.available == mLastFacing) {
                facingChanged = false;
            } else {
                CameraLog.debug(TAG, "camera changed, clear optical flow pre frame data!");
                mLastFacing = frame.available;
                facingChanged = true;
            }


            detector.process(frame, facingChanged, windowSize, smoothStrength, edgeThreshold);
            // Marks the mask as holding output, so the next reset clears it first.
            textureCleared = false;
            //Process callbacks based on the needs of the Camera.
            ArrayList<BaseListener> companions = getFrameSource().getListeners();
            // The route follows this frame's computed type, and every SegmentCallback gets that
            // call whatever it asked for. It receives the mask texture id with the double buffer's
            // width and height.
            switch (segmentType) {
                case SEGMENT_TYPE_CPU:
                    for (int i = 0; i < companions.size(); i++) {
                        if (companions.get(i) instanceof SegmentCallback) {
                            SegmentCallback callback = (SegmentCallback) companions.get(i);
                            callback.onCpuFrame(frame.doubleBuffer.getSegmentMask(), frame.doubleBuffer.getWidth(), frame.doubleBuffer.getHeight());
                        }
                    }
                    break;
                case SEGMENT_TYPE_MIX:
                    for (int i = 0; i < companions.size(); i++) {
                        if (companions.get(i) instanceof SegmentCallback) {
                            SegmentCallback callback = (SegmentCallback) companions.get(i);
                            callback.onMixFrame(frame.doubleBuffer.getSegmentMask(), frame.doubleBuffer.getWidth(), frame.doubleBuffer.getHeight());
                        }
                    }
                    break;
                case SEGMENT_TYPE_GPU:
                    for (int i = 0; i < companions.size(); i++) {
                        if (companions.get(i) instanceof SegmentCallback) {
                            SegmentCallback callback = (SegmentCallback) companions.get(i);
                            callback.onGpuFrame(frame.doubleBuffer.getSegmentMask(), frame.doubleBuffer.getWidth(), frame.doubleBuffer.getHeight());
                        }
                    }
                    break;
                case SEGMENT_TYPE_DEFAULT:
                default:
                    for (int i = 0; i < companions.size(); i++) {
                        if (companions.get(i) instanceof SegmentCallback) {
                            SegmentCallback callback = (SegmentCallback) companions.get(i);
                            callback.onDefaultFrame(frame.doubleBuffer.getSegmentMask(), frame.doubleBuffer.getWidth(), frame.doubleBuffer.getHeight());
                        }
                    }
                    break;
            }
        }
    }

    @WorkerThread
    private static boolean prepareShader(@NonNull AssetManager assetManager, @NonNull String sourcePath, @NonNull String targetPath) {
        // Compiles the GPU model asset at sourcePath into the file at targetPath; it is called
        // only from LoadShader threads.
        boolean result = MTRealtimeSegmentGPU.PrepareShader(sourcePath, targetPath, assetManager);

        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "loadShader result:" + result);
        }
        return result;
    }

    /**
     * Get shader file of the model of the given type.
     */
    private File getShaderFile(int type) {
        SegmentModel model = getModel(type);
        File shaderFile = model.getShaderFile();
        // The path is computed once per model through prepareShaderFile and then stored in the
        // SegmentModel for later calls.
        if (shaderFile == null) {
            prepareShaderFile(type);
        }
        return shaderFile;
    }

    private void prepareShaderFile(int type) {
        SegmentModel model = getModel(type);
        String shaderUrl = model.getConfig().getGpuModel();

        // Each slot gets its own folder under the app files directory, named after the slot's
        // name.
        File parentFile = new File(appContext.getFilesDir(), model.getName());
        if (!parentFile.exists()) {
            parentFile.mkdir();
        }

        // Name the shader file after the gpu model, or the current time if that gives no name.
        String fileName = FileNameHelper.fileNameFor(shaderUrl);
        File shaderFile = new File(parentFile, fileName != null ? (fileName + EXTENSION_SHADER) : System.currentTimeMillis() + EXTENSION_SHADER);
        File lockFile = lockFileFor(shaderFile);

        // Both paths are stored together, so isShaderReady and createLockFile read the same pair.
        model.setShaderFile(shaderFile);
        model.setLockFile(lockFile);
    }

    private boolean isShaderReady(int type) {
        // make sure the shader file is prepared.
        getShaderFile(type);

        SegmentModel model = getModel(type);
        File shaderFile = model.getShaderFile();
        File lockFile = model.getLockFile();
        // Ready means both files exist; a shader file without its lock counts as not ready.
        return shaderFile != null && shaderFile.exists()
                && lockFile != null && lockFile.exists();
    }

    private void createLockFile(int type) {
        SegmentModel model = getModel(type);
        File modelFile = model.getShaderFile();
        File lockFile = lockFileFor(modelFile);
        if (lockFile != null) {
            try {
                // An existing lock is kept and the boolean result is not checked; only an
                // IOException is logged.
                lockFile.createNewFile();
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "createShaderLockFile success");
                }
            } catch (IOException e) {
                if (CameraLog.isEnabled()) {
                    CameraLog.logThrowable(TAG, e);
                }
            }
        }
    }

    /**
     * Choose the detect mode corresponding with the cpuMode.
     */
    private int chooseMode(int cpuMode) {
        // Explicit flags map to themselves; any other value gives MIX only when the GPU check
        // passes.
        switch (cpuMode) {
            case MODE_CPU:
                return MODE_CPU;
            case MODE_GPU:
                return MODE_GPU;
            case MODE_MIX:
                return MODE_MIX;
            default:
                return isGpuSupported() ? MODE_MIX : MODE_CPU;
        }
    }

    private void initModels() {
        // Every slot starts with null model names, so processFrame does nothing until
        // setModelConfig supplies a CPU model.
        segmentModels.put(SEGMENT_TYPE_BODY, new SegmentModel(SEGMENT_TYPE_BODY,
                SEGMENT_NAME_BODY, new ModelConfig(0, null, null)));
        segmentModels.put(SEGMENT_TYPE_HAIR, new SegmentModel(SEGMENT_TYPE_HAIR,
                SEGMENT_NAME_HAIR, new ModelConfig(0, null, null)));
        segmentModels.put(SEGMENT_TYPE_AIR, new SegmentModel(SEGMENT_TYPE_AIR,
                SEGMENT_NAME_AIR, new ModelConfig(0, null, null)));
        segmentModels.put(SEGMENT_TYPE_SKIN, new SegmentModel(SEGMENT_TYPE_SKIN,
                SEGMENT_NAME_SKIN, new ModelConfig(0, null, null)));
    }

    /**
     * This needs a current GL context on the calling thread. A temporary framebuffer attaches the
     * mask texture and fills it with opaque black, and deleting that bound framebuffer returns the
     * binding to the default one.
     */
    private void clearTexture(int texture) {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
    }

    private void preloadShaders() {
        int size = segmentModels.size();
        // Every slot is walked, not only the active one, so a later type switch can find its
        // shader already compiled.
        for (int i = 0; i < size; i++) {
            int key = segmentModels.keyAt(i);
            SegmentModel model = segmentModels.get(key);
            String gpuName = model.getConfig().getGpuModel();
            if (TextUtils.isEmpty(gpuName)) {
                continue;
            }

            int segmentType = model.getId();
            boolean isReady = isShaderReady(segmentType);
            if (!isReady) {
                loadShaderAsync(segmentType, gpuName);
            }
        }
    }

    /**
     * Start detection in cpu mode.
     */
    @WorkerThread
    private void startCpuDetector() {
        // Callbacks are told the mode before the detector exists. running becomes true only after
        // construction, so a throwing constructor leaves running false and the next frame tries
        // again.
        setGpuMode(false);

        SegmentModel model = getModel(segmentType);
        String cpuModel = model.getConfig().getCpuModel();
        int modelId = model.getConfig().getModelId();
        detector = new CpuSegmentDetector(appContext.getAssets(), modelId,
                cpuModel);
        running = true;
    }

    /**
     * Start detection in mix mode.
     */
    @WorkerThread
    private void startMixDetector() {
        setGpuMode(true);

        String gpuModel = getModel(segmentType).getConfig().getGpuModel();
        // Reached only after isShaderReady passed, so the shader path is already set.
        File shaderFile = getShaderFile(segmentType);
        detector = new MixSegmentDetector(appContext.getAssets(),
                gpuModel, shaderFile.getAbsolutePath());
        running = true;
    }

    /**
     * Start detection in gpu mode.
     */
    @WorkerThread
    private void startGpuDetector() {
        setGpuMode(true);

        String gpuModel = getModel(segmentType).getConfig().getGpuModel();
        File shaderFile = getShaderFile(segmentType);
        detector = new GpuSegmentDetector(appContext.getAssets(),
                gpuModel, shaderFile.getAbsolutePath());
        running = true;
    }

    private void releaseDetector() {
        if (detector != null) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "release detector");
            }
            detector.release();
            detector = null;
        }
        // Clearing currentMode stops the main-thread shader callback from treating a released
        // detector as the CPU fallback.
        currentMode = 0;
        running = false;
    }

    private boolean isTextureRequired() {
        boolean processTexture = false;

        ArrayList<BaseListener> companions = getFrameSource().getListeners();
        for (int i = 0; i < companions.size(); i++) {
            if (companions.get(i) instanceof SegmentCallback) {
                SegmentCallback callback = (SegmentCallback) companions.get(i);
                // Any callback that wants segment data requires texture processing.
                boolean gpu = callback.wantsMix();

                if (!gpu) {
                    gpu = callback.wantsDefault();
                }

                if (!gpu) {
                    gpu = callback.wantsCpu();
                }

                if (!gpu) {
                    gpu = callback.wantsGpu();
                }

                // Stops at the first callback that wants any type; with no SegmentCallback
                // listeners the result is false.
                if (gpu) {
                    processTexture = gpu;
                    break;
                }
            }
        }

        return processTexture;
    }

    /**
     * Returns true if no model has a CPU model set.
     */
    private boolean hasNoCpuModels() {
        for (int i = 0, size = segmentModels.size(); i < size; i++) {
            int key = segmentModels.keyAt(i);
            SegmentModel model = segmentModels.get(key);
            // Any slot with a CPU model name is enough, even if it is not the slot that
            // segmentType later selects.
            if (!TextUtils.isEmpty(model.getConfig().getCpuModel())) {
                return false;
            }
        }
        return true;
    }

    private int computeSegmentType() {
        // With no callbacks, or none wanting anything, the default type is kept.
        int type = SEGMENT_TYPE_DEFAULT;
        ArrayList<BaseListener> companions = getFrameSource().getListeners();
        // The first callback that wants any type decides, checked in the order mix, cpu, default, gpu.
        for (int i = 0; i < companions.size(); i++) {
            if (companions.get(i) instanceof SegmentCallback) {
                SegmentCallback callback = (SegmentCallback) companions.get(i);
                if (callback.wantsMix()) {
                    type = SEGMENT_TYPE_MIX;
                    break;
                }

                if (callback.wantsCpu()) {
                    type = SEGMENT_TYPE_CPU;
                    break;
                }

                if (callback.wantsDefault()) {
                    type = SEGMENT_TYPE_DEFAULT;
                    break;
                }

                if (callback.wantsGpu()) {
                    type = SEGMENT_TYPE_GPU;
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Check GPU support info, it needs android api 21 or higher and GL3 support.
     */
    private boolean isGpuSupported() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "isGpuModesSupported:" + gpuSupportState + " exec thread name:" + Thread.currentThread().getName());
        }

        switch (gpuSupportState) {
            case GPU_STATE_NONE:
                gpuSupportState = GPU_STATE_NO_SUPPORT;
                // The check runs once and is cached. On API 19 the && short-circuits, so
                // checkGL3Support is never called and the state becomes NO_DEVICE.
                gpuSupportState = (Build.VERSION.SDK_INT >= 21 && MTRealtimeSegmentGPU.checkGL3Support()) ? GPU_STATE_SUPPORTED : GPU_STATE_NO_DEVICE;
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "isGpuModesSupported check result:" + gpuSupportState);
                }
                return gpuSupportState == GPU_STATE_SUPPORTED;
            case GPU_STATE_NO_DEVICE:
                return false;
            case GPU_STATE_SUPPORTED:
                return true;
            case GPU_STATE_NO_SUPPORT:
            default:
                return false;
        }
    }


    public void setCpuMode(int cpuMode) {
        // The new flag takes effect on the next frame through resetDetector; if nothing is
        // running, the next build reads the flag anyway.
        cpuModeFlag = cpuMode;
        if (running) {
            resetDetector();
        }
    }

    public void setModelConfig(int segmentType, @NonNull ModelConfig config) throws FileNotFoundException {

        CameraLog.debug(TAG, "setDetectConfig cpu model:" + config.getCpuModel() + " gpu model:" + config.getGpuModel());
        // Both names must exist as assets before the config is stored, so a missing one throws and
        // leaves the old config in place.
        ensureModelExists(config.getCpuModel());
        ensureModelExists(config.getGpuModel());

        SegmentModel segmentModel = getModel(segmentType);
        segmentModel.setConfig(config);

        // Only a change to the active slot forces a rebuild; other slots use their new config when
        // they become active.
        if (running && this.segmentType == segmentType) {
            CameraLog.debug(TAG, "setDetectConfig curr segment type config changed. segmentType:" + segmentType);
            resetDetector();
        }
    }

    public void resetDetector() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "resetDetector");
        }
        // This only sets the flag; the release and rebuild happen on the next call to
        // processFrame, on the thread that makes that call.
        if (!needReset) {
            needReset = true;
        }
    }
}
