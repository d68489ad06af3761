/*
 * Renders camera frames on a dedicated HandlerThread: an external OES texture fed by a
 * SurfaceTexture is drawn into one of a small pool of FBO-backed render contexts, handed to a
 * frame producer (ImageReader-based or YUV-based), and passed to a FrameListener when onStop
 * finishes it. Most public methods post their work to the engine thread, so GL state, the pool and
 * the preview parameters change there; a few setters write surfaceParams or listener fields
 * directly from the caller. The expected order is start, then surface creation plus a nonzero
 * surface size (in either order) to build EGL and GL objects, then draw requests, then stop to
 * release GL resources and destroy to quit the thread. threadState and the volatile stopping flag
 * gate drawing across these phases, and pendingFrame/pendingDraw merge draw requests while a frame
 * is out with the producer.
 */
package com.renvozo.library.flycamera.engine;

import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.renvozo.library.flycamera.CameraInfo;
import com.renvozo.library.flycamera.Constants;
import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.FlyCameraEngine;
import com.renvozo.library.flycamera.FrameInfo;
import com.renvozo.library.flycamera.GlesHelper;
import com.renvozo.library.flycamera.GlDrawer;
import com.renvozo.library.flycamera.IntPoint;
import com.renvozo.library.flycamera.log.RenderEngineLog;
import com.renvozo.library.flycamera.util.FpsLimiter;
import com.renvozo.library.camera.util.TraceUtil;
import com.renvozo.library.flycamera.engine.callback.CountSource;
import com.renvozo.library.flycamera.engine.callback.ErrorListener;
import com.renvozo.library.flycamera.engine.callback.FrameListener;
import com.renvozo.library.flycamera.engine.callback.Recorder;
import com.renvozo.library.flycamera.engine.callback.StatusListener;
import com.renvozo.library.flycamera.engine.callback.StopListener;
import com.renvozo.library.flycamera.engine.state.FrameLock;
import com.renvozo.library.flycamera.engine.state.PingPongFbo;
import com.renvozo.library.flycamera.engine.state.PreviewInfo;
import com.renvozo.library.flycamera.engine.state.RenderContext;
import com.renvozo.library.flycamera.engine.state.RenderState;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.EglWindowSurface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;

/**
 * Acts as the producer's CountSource (getCount reports the corrected orientation), its
 * StopListener (onStop finishes a frame) and its ErrorListener (onError falls back to the YUV
 * producer); the processor receives this instance through setFrameConsumer, setSizeProvider and,
 * in ImageReader mode, setCallback.
 */
public class SurfaceEngine implements CountSource, StopListener, ErrorListener {
    /**
     * Created in start() and nulled in handleDestroy; all GL work below runs on its looper, so the
     * EGL context made current in handlePrepareGL stays bound to this thread.
     */
    private HandlerThread engineThread;
    /**
     * While null (before start or after destroy), postToEngine and sendEngineMessage drop work
     * silently.
     */
    private Handler engineHandler;
    private EglCore eglCore;
    private EglWindowSurface videoWindowSurface;
    private GlDrawer drawer;
    /**
     * One-element array holding the external OES texture name that the camera SurfaceTexture
     * writes into; regenerated by each initSurfaceTexture.
     */
    private int[] cameraTextureIds;
    /**
     * Volatile because on API levels below 21 with a camera handler it is assigned on the camera
     * thread and then read on the engine thread after the barrier.
     */
    private volatile SurfaceTexture cameraSurfaceTexture;
    /**
     * Two parties: the engine thread and the camera-thread runnable in initSurfaceTexture both
     * await it. A CyclicBarrier resets after each trip, so the same instance serves every GL
     * rebuild.
     */
    private CyclicBarrier textureBarrier;
    /**
     * Live preview parameters, changed by posted setters and snapshotted into each frame's
     * previewInfo in packFrameInfo.
     */
    private final PreviewInfo surfaceParams = new PreviewInfo();
    private StatusListener errorListener;
    /**
     * Pool of contexts ready for drawing; drawFrame takes from it (blocking when empty) and
     * returnFrame puts contexts back, so at most produceQueueSize frames are in flight.
     */
    private ArrayBlockingQueue<RenderContext> freeFrameQueue;

    private FrameProducer processor;
    /**
     * Used only in YUV mode: drawTargetToScreen copies each frame's FBO into it.
     */
    private PingPongFbo outputTarget;
    /**
     * Stored with width not greater than height (see setSurfaceSize); zero until a size arrives,
     * which keeps handleSurfaceCreated from preparing GL.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Number of RenderContexts created per GL session in handlePrepareGL, and the capacity of
     * freeFrameQueue.
     */
    private final int produceQueueSize = 2;
    /**
     * Filled from SurfaceTexture.getTransformMatrix after each updateTexImage and passed to the
     * camera-texture draws.
     */
    private float[] textureMatrix = new float[16];
    private boolean useImageReader;
    private RenderTexturePrograms yuvRenderer;
    /**
     * The context being drawn between drawFrame and onStop; onStop hands it on and sets this back
     * to null.
     */
    private RenderContext currentFrame;
    /**
     * Contexts of the current GL session; returnFrame checks membership so contexts created before
     * the last handlePrepareGL or handleStop are dropped instead of re-pooled. Copy-on-write
     * because returnFrame is public and reads it while the engine thread clears and refills it.
     */
    private List<RenderContext> producedFrames = new CopyOnWriteArrayList<>();
    /**
     * Set when message 1 is handled and cleared by handleStop; together with sizeValid and
     * glPrepared it decides when handlePrepareGL runs.
     */
    private volatile boolean surfaceReady = false;
    private boolean glPrepared = false;
    private boolean sizeValid = false;
    private Recorder stateListener;
    private FrameListener frameCallback;
    private final List<FlyCameraCallbacks.SurfaceListener> textureListeners = new ArrayList<>();
    /**
     * When true, packFrameInfo marks the next drawn context ready, which finishes it synchronously
     * through onStop and later triggers firstFrameListener; armed by resetFirstFrame and
     * handleStop.
     */
    private volatile boolean firstFrame = false;
    private volatile boolean stopping = false;
    /**
     * One of THREAD_QUITED, THREAD_RUNNING or GL_CREATED; drawFrame and onStop proceed only in
     * GL_CREATED.
     */
    private volatile String threadState = "THREAD_QUITED";
    /**
     * Shared by rebuildRenderer and feedYuvData so the processor is not swapped while a buffer is
     * being handed to it.
     */
    private final Object lock = new Object();
    /**
     * Throttles drawFrame except for capture frames; reset on each GL preparation, and its cap is
     * changed through setRenderMaxFps.
     */
    private final FpsLimiter fpsLimiter = new FpsLimiter(-1);
    private FlyCameraEngine.Task firstFrameListener;
    private FlyCameraEngine.FrameProvider frameParams = null;
    /**
     * Passed to processor.start each frame, copied into the frame's FrameData in packRenderParams
     * and then reset for the next frame.
     */
    private CameraInfo captureResult2 = new CameraInfo();
    /**
     * Result of processor.takeFrame for the frame being finished; null when YUV input is not
     * initialised or for the ready first frame.
     */
    private volatile FrameInfo captureResult;
    private boolean bypassProcessing = false;


    /**
     * 处理引擎线程的消息。
     */
    private class EngineHandler extends Handler {

        public EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 surface created, 2 draw a frame, 3 stop and release GL resources, 6
            // quit the thread; other codes are ignored.
            switch (msg.what) {
                case 1:
                    handleSurfaceCreated();
                    break;
                case 2:
                    drawFrame();
                    break;
                case 3:
                    handleStop();
                    break;
                case 6:
                    handleDestroy();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Picks the producer once; no thread exists until start() is called.
     */
    public SurfaceEngine(boolean useImageReader) {
        initRenderMode(useImageReader);
    }

    public void start() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "start");
        }
        // Calling start while GL is still created only logs a warning; a new thread and handler
        // replace the old references regardless.
        if ("GL_CREATED".equals(threadState)) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.warn("MTSurfaceEngine", "state error! the curr state is " + threadState);
            }
        }
        engineThread = new HandlerThread("MTSurfaceEngine", -2);
        engineThread.start();
        engineHandler = new EngineHandler(engineThread.getLooper());
        threadState = "THREAD_RUNNING";
    }

    /**
     * Posts on engineHandler directly instead of through postToEngine, so start() must have run
     * first.
     */
    public void setRenderMaxFps(final int maxFps) {
        engineHandler.post(new Runnable() {
            @Override
            public void run() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "setRenderMaxFps:" + maxFps);
                }
                fpsLimiter.setMaxFps(maxFps);
            }
        });
    }

    /**
     * Runs on the engine thread, so size changes are ordered with surface creation and drawing.
     */
    public void setSurfaceSize(final int width, final int height) {
        postToEngine(new Runnable() {
            @Override
            public void run() {
                sizeValid = true;
                int oldWidth = viewWidth;
                int oldHeight = viewHeight;
                // 保证宽不大于高
                if (width > height) {
                    viewWidth = height;
                    viewHeight = width;
                } else {
                    viewWidth = width;
                    viewHeight = height;
                }

                // sizeValid was just set, so the first size after the surface exists builds GL;
                // later changes from a previous nonzero size rebuild only the ImageReader
                // producer's window surface.
                if (surfaceReady && sizeValid && !glPrepared) {
                    handlePrepareGL();
                } else if (surfaceReady && oldWidth != 0 && oldHeight != 0 && (oldWidth != viewWidth || oldHeight != viewHeight)) {
                    // 尺寸变化时重建ImageReader模式下的窗口surface
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && processor instanceof ImageReaderProducer) {
                        // The old surface is released before a new one of the new size is created
                        // and made current, so the EGL context is re-bound to the resized surface.
                        if (videoWindowSurface != null) {
                            // 关闭原有的surface
                            videoWindowSurface.release();
                            videoWindowSurface = processor.createSurface(eglCore, getEngineHandler(), viewWidth, viewHeight);
                            videoWindowSurface.makeCurrent();
                        }
                    }

                }
            }
        });
    }

    /**
     * Messages come from the global pool via Message.obtain; the Looper recycles them after
     * dispatch.
     */
    private Message createMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        return message;
    }

    /**
     * Runs only from the constructor. ImageReader mode needs both the flag and API 19 (KITKAT);
     * otherwise the YUV producer is used. The pool queue is created empty here and filled in
     * handlePrepareGL.
     */
    private void initRenderMode(boolean useImageReader) {
        this.useImageReader = useImageReader;
        textureBarrier = new CyclicBarrier(2);
        if (useImageReader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.info("MTSurfaceEngine", "use imageReader mode");
            }
            ImageReaderProducer imageReaderProcessor = new ImageReaderProducer();
            imageReaderProcessor.setMaxImages(2);
            processor = imageReaderProcessor;
            processor.setCallback(this);
        } else {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.info("MTSurfaceEngine", "use yuv mode");
            }
            processor = new YuvPreviewDataProducer();
        }
        processor.setFrameConsumer(this);
        processor.setSizeProvider(this);
        freeFrameQueue = new ArrayBlockingQueue<>(produceQueueSize);
    }

    /**
     * Stops the producer and sets its preview size on the calling thread; only NV21 is accepted
     * and any other format throws. yuvInitialized stays false until the posted runnable runs on
     * the engine thread, so frames finished in between get no captureResult from takeFrame.
     */
    public void initYuv(final int width, final int height, int format) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "initYUV:" + width + "," + height);
        }
        processor.stop();
        processor.setPreviewSize(width, height);
        if (format == ImageFormat.NV21)
            yuvInitialized = false;
        else
            throw new RuntimeException("YUVProcessor support NV21 format only");

        postToEngine(new Runnable() {

            @Override
            public void run() {
                yuvInitialized = true;
                surfaceParams.setOutputSize(width, height);
            }
        });
    }

    /**
     * Runs rebuildRenderer on the calling thread, swapping in the YUV producer.
     */
    public void restartEngine() {
        rebuildRenderer();
    }

    /**
     * As used here, any status but 2 fires the first-frame notification for a ready context, and
     * any status but 1 gives the frame's data buffer and tag back to the producer. onStop uses -1
     * when stopping, which does both. Example: status 1 notifies but keeps the buffer; status 2
     * releases the buffer without notifying.
     */
    public void returnFrame(int status, RenderContext frame) {
        if (status != 2) {
            notifyFirstFrame(frame);
        }
        try {
            if (status != 1 && frame != null && frame.frameState != null)
                processor.releaseFrame(frame.frameState.data, frame.frameState.tag);
            if (frame != null)
                frame.reset();
            // If frame is null, ArrayBlockingQueue.put throws NullPointerException, which is
            // caught below. put blocks when the queue already holds produceQueueSize contexts.
            // Contexts from an earlier GL session are not taken back into the pool.
            if (frame == null || producedFrames.contains(frame))
                freeFrameQueue.put(frame);
        } catch (InterruptedException e) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTSurfaceEngine", "return fbo into produce queue failed", e);
            }
        } catch (NullPointerException e2) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTSurfaceEngine", "return fbo into produce queue failed ,renderParam is null", e2);
            }
        }
    }

    /**
     * The crop rect takes effect on the next drawn frame, where the FBOs are sized from
     * surfaceParams' crop width and height.
     */
    public void setValidRect(final RectF rect) {
        postToEngine(new Runnable() {
            @Override
            public void run() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "handle setValidRect:" + rect);
                }
                surfaceParams.setCropRect(rect);
            }
        });
    }


    /**
     * Consulted only by initSurfaceTexture on API levels below 21, where the camera SurfaceTexture
     * is created on this handler's thread.
     */
    public void setCameraHandler(Handler handler) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "setCameraHandler");
        }
        cameraHandler = handler;
    }

    /**
     * surface创建，通知引擎线程。
     *
     * @param surfaceHolder mSurface容器
     */
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "surfaceCreated Surface:" + surfaceHolder.getSurface());
        }
        // The holder is used only for logging; message 1 marks the surface ready on the engine
        // thread.
        sendEngineMessage(createMessage(1));
    }

    /**
     * Forwards the surface size as the source size; viewWidth and viewHeight are not touched here
     * and come only from setSurfaceSize.
     */
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "surfaceChanged");
        }
        setScreenSize(width, height);
    }

    public void setErrorListener(StatusListener listener) {
        errorListener = listener;
    }

    public void setStateListener(Recorder stateListener) {
        this.stateListener = stateListener;
    }

    public void setFrameCallback(FrameListener callback) {
        frameCallback = callback;
    }

    /**
     * Stages the capture on the engine thread and calls drawFrame there directly. A null
     * outPutSize falls back to the current surface texture size. If a frame is still out with the
     * producer, drawFrame only records a pending draw and needCaptureImage stays set for the next
     * draw.
     */
    public void captureImage(final FlyCameraCallbacks.ResultListener2 captureCallback, final FlyCameraCallbacks.ResultListener2 secondaryCaptureCallback, final int captureOrientation, final boolean flipHorizontal, final boolean flipVertical, final IntPoint outPutSize) {
        postToEngine(new Runnable() {
            @Override
            public void run() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "need capture image " + outPutSize);
                }
                IntPoint size = outPutSize;
                if (outPutSize == null) {
                    // 只有在没有输入截图宽高时，绑定surface的大小作为默认值。
                    size = surfaceParams.getSurfaceTextureSize();
                }
                surfaceParams.setCaptureTextureSize(size.x, size.y);
                captureOptions.sourceRect = captureCallback;
                captureOptions.targetRect = secondaryCaptureCallback;
                captureOptions.rotation = captureOrientation;
                captureOptions.flipHorizontal = flipHorizontal;
                captureOptions.flipVertical = flipVertical;
                needCaptureImage = true;
                drawFrame();
            }
        });
    }

    /**
     * Returns the corrected orientation kept in surfaceParams; the producer reads it through the
     * CountSource interface.
     */
    @Override
    public int getCount() {
        return surfaceParams != null ? surfaceParams.getCorrectedOrientation() : 90;
    }

    /**
     * Listeners get onTextureReady with each new SurfaceTexture after GL preparation and onReady
     * before an existing one is released; a listener added after creation is not told about the
     * current texture. Duplicates are ignored.
     */
    public void addSurfaceTextureListener(FlyCameraCallbacks.SurfaceListener stListener) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "addSurfaceTextureListener");
        }
        synchronized (textureListeners) {
            if (textureListeners.contains(stListener)) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "stListener is exist, ignore.");
                }
            } else {
                textureListeners.add(stListener);
            }
        }
    }

    public void setFirstFrameListener(FlyCameraEngine.Task listener) {
        firstFrameListener = listener;
    }

    /**
     * The face data size goes straight to the current producer; rebuildRenderer carries it over to
     * the replacement via getDisplaySize.
     */
    public void setFrameInfoListener(FlyCameraEngine.FrameProvider listener, int faceDataWidth, int faceDataHeight) {
        frameParams = listener;
        processor.setDisplaySize(faceDataWidth, faceDataHeight);
    }

    /**
     * Reports status 16 with the exception text, then falls back to the YUV producer on the
     * calling thread.
     */
    @Override
    public void onError(Exception e) {
        if (errorListener != null) {
            errorListener.onStatus(16, e.toString());
        }
        rebuildRenderer();
    }

    /**
     * 请求绘制
     */
    public void requestDraw() {
        sendEngineMessage(createMessage(2));
    }

    /**
     * The orientation also seeds new PingPongFbo objects in handlePrepareGL and rebuildRenderer,
     * and is passed to processor.start for each frame.
     */
    public void setProcessOrientation(final int processOrientation) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "new processOrientation:" + processOrientation);
        }
        postToEngine(new Runnable() {

            @Override
            public void run() {
                surfaceParams.setOrientation(processOrientation);
            }
        });
    }

    /**
     * This size is the default capture size in captureImage and is swapped with the capture size
     * around a capture draw.
     */
    public void setSurfaceTextureSize(final int width, final int height) {
        postToEngine(new Runnable() {
            @Override
            public void run() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "setSurfaceTextureSize w,h:" + width + "," + height);
                }
                surfaceParams.setSurfaceTextureSize(width, height);
            }
        });
    }

    public void setHint(final boolean isHint) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "setHint");
        }
        postToEngine(new Runnable() {
            @Override
            public void run() {
                surfaceParams.setHint(isHint);
            }
        });
    }

    /**
     * stopping is set at once on the caller's thread so drawFrame and onStop stop handing out
     * frames before message 3 is handled; handleStop clears it again.
     */
    public void stop() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "stop the curr state is " + threadState);
        }
        stopping = true;
        processor.stopProcessing();
        sendEngineMessage(createMessage(3));
    }

    /**
     * Expected after stop has returned the state to THREAD_RUNNING; any other state only logs a
     * warning before the quit message is sent.
     */
    public void destroy() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] destroy");
        }
        if (!threadState.equals("THREAD_RUNNING")) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.warn("MTSurfaceEngine", "[Lifecycle] destroy error!, the curr state is " + threadState);
            }
        }
        sendEngineMessage(createMessage(6));
    }

    /**
     * Written directly on the calling thread, unlike most setters that post to the engine thread.
     */
    public void setDisplayOrientation(int facing) {
        if (surfaceParams != null) {
            surfaceParams.setFacing(facing);
        }
    }

    public void setScreenSize(final int width, final int height) {
        postToEngine(new Runnable() {
            @Override
            public void run() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "handle setScreenSize");
                }
                surfaceParams.setSourceSize(width, height);
            }
        });
    }

    /**
     * Read by drawFrame; when true the camera texture is still updated but no context is taken or
     * processed, and only the first-frame listener is triggered.
     */
    public void setBypassProcessing(boolean bypass) {
        bypassProcessing = bypass;
    }

    /**
     * 工作线程的Handler
     *
     * @return 返回EngineHandler
     */
    public Handler getEngineHandler() {
        return engineHandler;
    }

    /**
     * surface创建
     */
    private void handleSurfaceCreated() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] handleSurfaceCreated");
        }
        surfaceReady = true;
        // A size posted earlier through setSurfaceSize lets GL be built right away; otherwise
        // preparation waits for setSurfaceSize.
        sizeValid = !(viewWidth <= 0 || viewHeight <= 0);

        if (sizeValid && !glPrepared) {
            handlePrepareGL();
        }
    }

    /**
     * 创建OpenGLES环境。创建EglCore和窗口Surface。
     */
    private void handlePrepareGL() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] handlePrepareGL mState:" + threadState);
        }
        // Set first so drawFrame accepts frames once this message finishes; pendingFrame and
        // pendingDraw are cleared so a new session does not wait on a frame from the previous one.
        threadState = "GL_CREATED";
        glPrepared = true;
        pendingFrame = false;
        pendingDraw = false;
        // A previous window surface and EGL core are released before new ones are built, so
        // repeated preparation does not keep the old ones.
        if (videoWindowSurface != null) {
            videoWindowSurface.release();
            videoWindowSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        eglCore = new EglCore.EglCoreBuilder().build();
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTSurfaceEngine", "[EGLLifecycle] EglCore build:" + eglCore);
        }

        // 创建Surface.
        videoWindowSurface = processor.createSurface(eglCore, getEngineHandler(), viewWidth, viewHeight);
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTSurfaceEngine", "[EGLLifecycle] Surface mVideoWindowSurface create:" + videoWindowSurface);
        }
        // Must precede every GLES call below, including texture generation in initSurfaceTexture.
        videoWindowSurface.makeCurrent();
        if (stateListener != null) {
            // Passes the context holder on so other code can create contexts that share textures
            // with this one.
            stateListener.setSharedEglContext(eglCore.getContextHolder());
        }
        // The blend function is set although blending is disabled next, so it matters only if
        // blending is enabled later.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 禁止alpha blend
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        initSurfaceTexture();
        drawer = new GlDrawer(0);
        int orientation = surfaceParams.getOrientation();
        // The pool is rebuilt from scratch: both collections are cleared and produceQueueSize
        // fresh contexts created, so returnFrame rejects every older context.
        producedFrames.clear();
        freeFrameQueue.clear();
        try {
            for (int i = 0; i < produceQueueSize; i++) {
                RenderContext renderParams = new RenderContext(new PingPongFbo(orientation));
                freeFrameQueue.put(renderParams);
                producedFrames.add(renderParams);
            }
        } catch (InterruptedException e) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTSurfaceEngine", "init produce queue failed", e);
            }
        }

        // The YUV renderer and the output FBO exist only when ImageReader mode was not requested.
        if (!useImageReader) {
            yuvRenderer = new RenderTexturePrograms();
            yuvRenderer.initPrograms();
            outputTarget = new PingPongFbo(orientation);
        }

        fpsLimiter.reset();
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] handlePrepareGL success:" + threadState);
        }
    }

    /**
     * Switches to the YUV producer while keeping preview and display sizes: the old window surface
     * and producer are released, the new producer is started and stopped once with the current
     * parameters, then a new window surface is made current and the YUV renderer and output FBO
     * are recreated. It reuses eglCore and the view size, so handlePrepareGL must have run.
     */
    private void rebuildRenderer() {
        synchronized (lock) {
            videoWindowSurface.release();
            IntPoint previewSize = processor.getPreviewSize();
            IntPoint displaySize = processor.getDisplaySize();
            processor.release();
            processor = new YuvPreviewDataProducer();
            processor.setPreviewSize(previewSize.x, previewSize.y);
            processor.setDisplaySize(displaySize.x, displaySize.y);
            processor.start(frameParams, captureResult2, surfaceParams.getOutputSize(), stopping, surfaceParams.isHint(), surfaceParams.getCorrectedOrientation(), surfaceParams.getOrientation());
            processor.setFrameConsumer(this);
            processor.setSizeProvider(this);
            processor.stop();
            videoWindowSurface = processor.createSurface(eglCore, getEngineHandler(), viewWidth, viewHeight);
            videoWindowSurface.makeCurrent();
            if (yuvRenderer != null)
                yuvRenderer.release();
            if (outputTarget != null)
                outputTarget.release();
            yuvRenderer = new RenderTexturePrograms();
            yuvRenderer.initPrograms();
            outputTarget = new PingPongFbo(surfaceParams.getOrientation());
            // Later frames take the YUV path in drawFrame, ending with drawTargetToScreen and
            // glFlush.
            useImageReader = false;
        }
    }

    /**
     * 创建SurfaceTexture，用于相机输出进行绑定。
     */
    private void initSurfaceTexture() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] initSurfaceTexture");
        }
        // Notifies listeners with onReady and deletes the old texture name before a new one is
        // generated.
        deleteSurfaceTexture();
        cameraTextureIds = new int[1];
        GlesHelper.genExternalTextures(cameraTextureIds);
        Handler handler = cameraHandler;
        // API < 21 时在相机线程创建SurfaceTexture，并等待其完成
        if (handler != null && Build.VERSION.SDK_INT < 21) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] initSurfaceTexture cameraHandler obj:" + handler);
            }
            // Posted at the front of the camera queue so the texture is created before other
            // camera work; both threads then meet at the barrier, so the engine thread blocks
            // until cameraSurfaceTexture is set. The await has no timeout, so the engine thread
            // waits as long as the camera thread does not run this.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] initSurfaceTexture cameraHandler run");
                    }
                    cameraSurfaceTexture = new SurfaceTexture(cameraTextureIds[0]);
                    try {
                        textureBarrier.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (BrokenBarrierException e) {
                        e.printStackTrace();
                    }
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] initSurfaceTexture cameraHandler run success");
                    }
                }
            });
            try {
                textureBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        } else {
            // On API 21 and later, or without a camera handler, the texture is created on the
            // engine thread directly.
            cameraSurfaceTexture = new SurfaceTexture(cameraTextureIds[0]);
        }

        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] mCameraSurfaceTexture create success");
        }

        // Listeners are called on the engine thread while the listener list is locked.
        synchronized (textureListeners) {
            if (!textureListeners.isEmpty()) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "surfaceTextureCreated");
                }
                int size = textureListeners.size();
                for (int i = 0; i < size; i++) {
                    textureListeners.get(i).onTextureReady(cameraSurfaceTexture);
                }
            }
        }
    }

    /**
     * 删除纹理
     */
    private void deleteSurfaceTexture() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "deleteSurfaceTexture");
        }
        // Nothing happens without a live SurfaceTexture, so the texture name is deleted only
        // together with one.
        if (cameraSurfaceTexture != null) {
            synchronized (textureListeners) {
                if (!textureListeners.isEmpty()) {
                    int size = textureListeners.size();
                    for (int i = 0; i < size; i++) {
                        // Listeners get onReady before release, while the texture is still valid.
                        textureListeners.get(i).onReady();
                    }
                }
            }
            cameraSurfaceTexture.release();
            cameraSurfaceTexture = null;
            // Needs the EGL context, which is why handleStop calls this before releasing eglCore.
            GLES20.glDeleteTextures(1, cameraTextureIds, 0);
        }
    }

    /**
     * 绘制一帧：更新相机纹理，绘制到FBO，再交给处理器处理。
     */
    private void drawFrame() {
        TraceUtil.beginSection("MTSurfaceFrame");
        // Rejects draws outside GL_CREATED or while stopping; every return path ends the trace
        // section begun above.
        if (!threadState.equals("GL_CREATED") || stopping) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.warn("MTSurfaceEngine", "drawFrame return .the curr state is " + threadState + " mIsStopping:" + stopping);
            }
            TraceUtil.endSection();
            return;
        }
        // Only one frame is out with the producer at a time: a request arriving meanwhile is
        // recorded and replayed by onStop.
        if (pendingFrame) {
            pendingDraw = true;
            TraceUtil.endSection();
            return;
        }

        // A capture bypasses the frame-rate limiter. The preview texture size is saved and the
        // surface texture size replaced by the capture size; packFrameInfo restores it after this
        // frame.
        if (needCaptureImage) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.info("MTSurfaceEngine", "skip updateTexImage when need capture");
            }
            IntPoint previewSize = surfaceParams.getSurfaceTextureSize();
            surfaceParams.setPreviewTextureSize(previewSize);
            IntPoint captureSize = surfaceParams.getCaptureTextureSize();
            surfaceParams.setSurfaceTextureSize(captureSize.x, captureSize.y);
        } else {
            // Skipped frames still latch the newest camera image via updateTexImage, so no stale
            // image is drawn when the next frame passes.
            if (fpsLimiter.shouldSkip()) {
                updateCameraTexture();
                TraceUtil.endSection();
                return;
            }
            fpsLimiter.markFrame();
        }
        updateCameraTexture();
        // No context is taken in bypass mode; the first-frame listener is posted once per arming
        // of firstFrame.
        if (bypassProcessing) {
            if (firstFrame) {
                firstFrame = false;
                postToEngine(new Runnable() {
                    @Override
                    public void run() {
                        if (RenderEngineLog.isEnabled()) {
                            RenderEngineLog.info("MTSurfaceEngine", "onFirstFrameRendered");
                        }
                        if (firstFrameListener != null) {
                            firstFrameListener.run();
                        }
                    }
                });
            }
            TraceUtil.endSection();
            return;
        }

        try {
            // Blocks the engine thread until a context is returned if every pooled context is in
            // flight.
            currentFrame = freeFrameQueue.take();
            PingPongFbo drawingFBO = currentFrame.pingPongFbo;
            surfaceParams.refresh();
            currentFrame.frameState.scratch.clear();
            processor.setTimingRecorder(currentFrame.frameState.scratch);

            // The fourth argument is true when the engine is outside GL_CREATED or stopping,
            // evaluated per frame because stop() may have set the flag meanwhile.
            processor.start(frameParams, captureResult2, surfaceParams.getOutputSize(),
                    !threadState.equals("GL_CREATED") || stopping,
                    surfaceParams.isHint(),
                    surfaceParams.getCorrectedOrientation(),
                    surfaceParams.getOrientation());
            // Both FBO resizes happen under the shared FrameLock.lock monitor, so code
            // synchronizing on it sees them change together.
            synchronized (FrameLock.lock) {
                drawingFBO.updateSize(surfaceParams.getOrientation(), surfaceParams.getCropWidth(), surfaceParams.getCropHeight());
                if (!useImageReader && outputTarget != null) {
                    outputTarget.updateSize(surfaceParams.getOrientation(), surfaceParams.getCropWidth(), surfaceParams.getCropHeight());
                }
            }
            // A zero width means no usable crop size yet: the default framebuffer is cleared and
            // the context goes straight back to the pool without onStop.
            if (drawingFBO.getWidth() == 0) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "draw error!drawingFBO width equal zero!");
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);/*默认buffer*/
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                freeFrameQueue.put(currentFrame);
                TraceUtil.endSection();
                return;
            }

            drawTextureToTarget(surfaceParams, cameraTextureIds, drawingFBO, textureMatrix);
        } catch (InterruptedException e) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTSurfaceEngine", "take fbo from produce queue failed", e);
            }
        }
        // Snapshots surfaceParams into the context and consumes the capture and first-frame flags
        // before the frame is handed on.
        packFrameInfo();
        if (!useImageReader) {
            drawTargetToScreen(currentFrame.pingPongFbo);
        }
        // A ready first frame is finished synchronously: glFinish waits for the GPU, then onStop
        // passes it on at once. Other frames stay with the producer until onStop is next invoked.
        if (currentFrame.ready) {
            GLES20.glFinish();
            onStop();
        } else {
            pendingFrame = true;
            // In ImageReader mode the camera texture is also drawn to the window surface at the
            // producer's size and swapped; in YUV mode glFlush submits the commands without
            // waiting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && processor instanceof ImageReaderProducer) {
                ImageReaderProducer imageReaderProcessor = (ImageReaderProducer) processor;
                if (currentFrame.frameState.scratch != null) {
                    currentFrame.frameState.scratch.start("Acquire_Next_Image");
                }
                drawCameraTexture(cameraTextureIds, textureMatrix, imageReaderProcessor.getWidth(), imageReaderProcessor.getHeight());
                videoWindowSurface.swapBuffers();
            } else {
                GLES20.glFlush();
            }

            TraceUtil.beginSection("MTProcessData");
            // Each drawn frame brackets the producer between processor.start above and this pause
            // call.
            processor.pause();
            TraceUtil.endSection();
        }

        TraceUtil.endSection();
    }

    public void setDisableAutoMirrorWhenCapturing(final boolean disableAutoMirrorWhenCapturing) {
        postToEngine(new Runnable() {
            @Override
            public void run() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "handle setDisableAutoMirrorWhenCapturing");
                }
                surfaceParams.setDisableAutoMirror(disableAutoMirrorWhenCapturing);
            }
        });
    }

    /**
     * Runs on the caller's thread under the same lock as rebuildRenderer, so the buffer goes to
     * whichever producer is current. A null buffer clears the color buffer of the GL context
     * current on the calling thread and returns.
     */
    public void feedYuvData(final byte[] yuv) {
        synchronized (lock) {
            if (yuv == null) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug("MTSurfaceEngine", "yuv data is null!!!");
                }
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                return;
            }
            processor.releaseBuffer(yuv);
        }
    }

    /**
     * Maps to setEnableCropOutput on surfaceParams, written directly from the caller's thread.
     */
    public void setMirror(boolean mirrorPreview) {
        surfaceParams.setEnableCropOutput(mirrorPreview);
    }

    /**
     * True from the moment a frame is handed to the producer until onStop passes it on; drawFrame
     * refuses new draws while set.
     */
    private boolean pendingFrame;
    /**
     * Records a draw request that arrived while pendingFrame was set.
     */
    private boolean pendingDraw;
    /**
     * False until initYuv's posted runnable runs and again after handleStop; gates takeFrame in
     * updateCaptureInfo.
     */
    private boolean yuvInitialized = false;
    /**
     * Set by captureImage; cleared by packFrameInfo on the frame that takes the capture, and by
     * handleStop.
     */
    private boolean needCaptureImage = false;
    private Handler cameraHandler;
    /**
     * Capture settings copied into the renderState of the frame that takes the capture.
     */
    private final RenderState captureOptions = new RenderState();

    /**
     * Finishes currentFrame: gathers the producer's results into its FrameData, then either
     * returns it with status -1 when stopping or outside GL_CREATED, or hands it to frameCallback,
     * which must be set before frames are drawn. Only the hand-off path clears pendingFrame.
     */
    @Override
    public void onStop() {
        updateCaptureInfo();
        packRenderParams();
        RenderContext nextFrame = currentFrame;
        currentFrame = null;

        if (!threadState.equals("GL_CREATED") || stopping) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.warn("MTSurfaceEngine", "onFaceDataProcessEnd send output frame return .the curr state is " + threadState);
            }
            returnFrame(-1, nextFrame);
            return;
        }

        frameCallback.onFrame(nextFrame);
        pendingFrame = false;
        if (pendingDraw) {
            pendingDraw = false;
            // A deferred draw is requested only if no draw message is already queued, so requests
            // do not pile up.
            if (!engineHandler.hasMessages(2))
                requestDraw();
        }
    }

    /**
     * A failing updateTexImage is only printed; the transform matrix is read either way.
     */
    private void updateCameraTexture() {
        try {
            cameraSurfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        cameraSurfaceTexture.getTransformMatrix(textureMatrix);
    }

    /**
     * Draws the external OES camera texture into the target FBO using the preview info's texture
     * coordinates and the SurfaceTexture transform.
     */
    private PingPongFbo drawTextureToTarget(PreviewInfo surfaceInfo, int[] textureIds, PingPongFbo target, float[] matrix) {
        // The preview viewport is applied before each draw of the camera texture into the frame's
        // FBO.
        surfaceParams.getPreviewTransform().apply();
        // 相机数据
        drawer.drawTexture(Constants.SURFACE_ENGINE_VERTICES, Constants.SURFACE_ENGINE_TEX_COORDS, textureIds, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, target.getFboId(), surfaceInfo.getTextureCoords(), matrix);

        return target;
    }

    /**
     * YUV mode only: copies the frame FBO's 2D texture into outputTarget with the identity
     * transform, using the YUV renderer's first program.
     */
    private void drawTargetToScreen(PingPongFbo target) {
        yuvRenderer.getFirstProgram().drawTexture(
                Constants.SURFACE_ENGINE_VERTICES,
                Constants.SURFACE_ENGINE_TEX_COORDS,
                new int[]{target.getTextureId()},
                GLES20.GL_TEXTURE_2D,
                outputTarget.getFboId(),
                Constants.IDENTITY_TRANSFORM,
                Constants.TEXTURE_COORDS);
    }

    /**
     * Draws into the default framebuffer (FBO 0), the current window surface, with a viewport of
     * the given size and flipped vertex coordinates.
     */
    private void drawCameraTexture(int[] textureIds, float[] matrix, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        drawer.drawTexture(Constants.SURFACE_ENGINE_VERTICES, Constants.SURFACE_ENGINE_TEX_COORDS, textureIds, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0, Constants.FLIPPED_VERTEX_COORDS, matrix);
    }


    /**
     * 收集需要渲染的参数
     */
    private void packRenderParams() {
        // Copies every field from captureResult2 plus crop info from the frame's previewInfo, then
        // resets captureResult2 so the next frame starts empty; frameInfo comes from
        // captureResult, so updateCaptureInfo must run first, as onStop does.
        FlyCameraCallbacks.FrameData frameData = currentFrame.frameState;
        frameData.data = captureResult2.data;
        frameData.byteBuffer = captureResult2.byteBuffer;
        frameData.width = captureResult2.width;
        frameData.height = captureResult2.height;
        frameData.format = captureResult2.format;
        frameData.tag = captureResult2.tag;
        frameData.mirror = captureResult2.mirror;
        frameData.frameInfo = captureResult;
        frameData.orientation = captureResult2.orientation;
        frameData.frameIndex = captureResult2.frameIndex;
        frameData.textureId = captureResult2.textureId;
        frameData.stride = captureResult2.stride;
        frameData.processed = currentFrame.previewInfo.isCropped();
        frameData.bounds.set(currentFrame.previewInfo.getCropRect());
        frameData.available = captureResult2.available;
        captureResult2.reset();
    }

    /**
     * 收集帧绘制信息
     */
    private void packFrameInfo() {
        // Consumes firstFrame, so only one context per arming is marked ready.
        if (firstFrame) {
            currentFrame.ready = true;
            firstFrame = false;
        }
        currentFrame.previewInfo.copyFrom(surfaceParams);
        // Both frameState.dirty and the context's own dirty flag mark the capture frame.
        currentFrame.frameState.dirty = needCaptureImage;
        if (needCaptureImage) {
            currentFrame.dirty = true;
            currentFrame.renderState.copyFrom(captureOptions);
            needCaptureImage = false;
            // Restores the size saved by drawFrame before the capture, so later frames use the
            // preview size again.
            surfaceParams.setSurfaceSize(surfaceParams.getPreviewTextureSize());
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.info("MTSurfaceEngine", "packRenderParamInfo SurfaceTextureSize w,h:" + surfaceParams.getSurfaceTextureSize().x + " " + surfaceParams.getSurfaceTextureSize().y);
            }
        } else {
            currentFrame.dirty = false;
            currentFrame.renderState.reset();
        }
    }

    private void updateCaptureInfo() {
        // The ready first frame and frames before YUV setup carry no captureResult.
        if (!yuvInitialized || currentFrame.ready) {
            captureResult = null;
            return;
        }
        captureResult = processor.takeFrame();
    }

    private void postToEngine(Runnable action) {
        if (engineHandler != null) {
            engineHandler.post(action);
        }
    }

    private void sendEngineMessage(Message message) {
        if (engineHandler != null) {
            engineHandler.sendMessage(message);
        }
    }

    /**
     * The ready flag is cleared before posting, so the listener fires once per ready context and
     * runs on the engine thread; frame must be non-null here.
     */
    private void notifyFirstFrame(RenderContext frame) {
        if (frame.ready) {
            frame.ready = false;
            postToEngine(new Runnable() {
                @Override
                public void run() {
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.info("MTSurfaceEngine", "onFirstFrameRendered");
                    }
                    if (firstFrameListener != null) {
                        firstFrameListener.run();
                    }
                }
            });
        }
    }

    /**
     * Arms firstFrame on the engine thread so the next drawn frame is treated as the first.
     */
    public void resetFirstFrame() {
        postToEngine(new Runnable() {
            @Override
            public void run() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.info("MTSurfaceEngine", "handle resetIsFirstFrame");
                }
                firstFrame = true;
            }
        });
    }

    /**
     * Pending messages and runnables are removed, then the looper quits (quitSafely from API 18);
     * clearing engineThread and engineHandler makes later posts no-ops until start is called
     * again.
     */
    private void handleDestroy() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "handleDestroy");
        }
        threadState = "THREAD_QUITED";
        if (stateListener != null) {
            stateListener.start();
        }
        if (engineHandler != null) {
            engineHandler.removeCallbacksAndMessages(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            engineThread.quitSafely();
        } else {
            engineThread.quit();
        }
        engineThread = null;
        engineHandler = null;
    }

    /**
     * 停止渲染，GL已创建时释放相关资源。
     */
    private void handleStop() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] handleStop");
        }
        if (!threadState.equals("GL_CREATED")) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.warn("MTSurfaceEngine", "the curr state is " + threadState + ", try stop error!");
            }
        }
        // The previous state decides whether GL resources exist to release; stateListener receives
        // it through setOutputPath.
        final String oldState = threadState;
        // The thread stays alive in THREAD_RUNNING so a new surface can rebuild GL without another
        // start call.
        threadState = "THREAD_RUNNING";
        stopping = false;
        needCaptureImage = false;
        if (stateListener != null)
            stateListener.setOutputPath(oldState);
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] handleStop onSurfaceEngineStopBefore");
        }
        if (engineHandler != null) {
            // Queued draw requests are dropped; the flags below require surface creation plus a
            // size again before handlePrepareGL runs.
            engineHandler.removeMessages(2);
        }
        yuvInitialized = false;
        surfaceReady = false;
        sizeValid = false;
        glPrepared = false;
        // Arms the first-frame path for the next session.
        firstFrame = true;

        // The texture and FBOs are deleted while the EGL context still exists, and eglCore is
        // released last among GL objects, followed by the producer.
        if (oldState.equals("GL_CREATED")) {
            deleteSurfaceTexture();
            for (RenderContext frame : producedFrames) {
                frame.pingPongFbo.release();
            }
            producedFrames.clear();
            if (freeFrameQueue != null)
                freeFrameQueue.clear();
            if (drawer != null)
                drawer.release();
            if (outputTarget != null)
                outputTarget.release();
            if (yuvRenderer != null)
                yuvRenderer.release();
            if (videoWindowSurface != null)
                videoWindowSurface.release();
            if (eglCore != null)
                eglCore.release();
            if (processor != null)
                processor.release();
        }
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTSurfaceEngine", "[Lifecycle] handleStop success");
        }
    }

}
