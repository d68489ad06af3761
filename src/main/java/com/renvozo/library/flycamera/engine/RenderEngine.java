/*
 * Runs a GL render loop on its own HandlerThread. start() creates the thread, and prepare() builds
 * an EglCore sharing the given context and prepares every output receiver. Each RenderContext
 * passed to enqueueConsume is then drawn into a DoubleBuffer, passed through the input receivers
 * and handed to the output receivers. A string state moves from THREAD_QUITED to THREAD_RUNNING on
 * start, to GL_CREATED after prepare, and back to THREAD_RUNNING on stop. Frames render only in
 * GL_CREATED. A dirty context takes a capture path that reads pixels back to callbacks, and the
 * expected call order is start, prepare, frames, stop, destroy.
 */
package com.renvozo.library.flycamera.engine;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.renvozo.library.flycamera.Constants;
import com.renvozo.library.flycamera.DoubleBuffer;
import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.GlDrawer;
import com.renvozo.library.flycamera.ImageCapture;
import com.renvozo.library.flycamera.log.RenderEngineLog;
import com.renvozo.library.camera.util.TraceUtil;
import com.renvozo.library.flycamera.engine.input.InputReceiver;
import com.renvozo.library.flycamera.engine.output.OutputReceiver;
import com.renvozo.library.flycamera.engine.state.RenderResult;
import com.renvozo.library.flycamera.engine.state.FrameLock;
import com.renvozo.library.flycamera.engine.state.PingPongFbo;
import com.renvozo.library.flycamera.engine.state.PreviewInfo;
import com.renvozo.library.flycamera.engine.state.RenderContext;
import com.renvozo.library.flycamera.engine.state.RenderState;
import com.renvozo.library.flycamera.gles.SharedEglContext;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.exception.MTEglCheckRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RenderEngine {
    /**
     * Bounds the waiting contexts to two. A third put blocks the enqueuing thread until the render
     * thread polls one out.
     */
    private final int queueCapacity = 2;
    private final List<InputReceiver> inputReceivers = new ArrayList<InputReceiver>();
    private final List<OutputReceiver> outputReceivers = new ArrayList<OutputReceiver>();
    private Handler engineHandler;
    private HandlerThread handlerThread;
    private DoubleBuffer frameBuffer;
    private RenderTexturePrograms fboManager;
    private int outputRotation;
    private final BitmapTexture watermarkManager = new BitmapTexture();
    /**
     * Makes start() return early on a second call. Nothing here sets it back to false, so start()
     * after destroy() also returns early.
     */
    private volatile boolean started;
    /**
     * Volatile so setStopping from another thread is seen by the render thread.
     * handleFrameAvailable checks it at entry and again between draw steps, so a frame in flight
     * is abandoned at the next check. handleStop clears it.
     */
    private volatile boolean stopping = false;
    @NonNull
    private String state = "THREAD_QUITED";
    private ArrayBlockingQueue<RenderContext> consumeQueue;
    private EngineLifeListener lifeListener;
    private ErrorListener errorListener;
    private EglCore eglCore;
    /**
     * Kept from the last prepare so a receiver added later in GL_CREATED is prepared with the same
     * tag.
     */
    private PrepareRequest prepareRequest;
    /**
     * Handler that prepare, stop, enqueueConsume, post and the receiver add/remove calls go
     * through. start() sets it to engineHandler, so a handler set before start() is overwritten.
     */
    private Handler targetHandler;
    /**
     * When true, frames whose context is not dirty are skipped. handlePrepare and the capture path
     * set it back to false.
     */
    private volatile boolean keepAlive = false;
    /**
     * Set by prepare, add and remove so the next dispatch checks receiver readiness.
     * dispatchOutputTexture clears it on its first receiver.
     */
    private boolean needMakeCurrent = true;

    /**
     * Copies the given lists, so later changes to the caller's lists are not seen. No thread or
     * handler exists yet, and targetHandler is only assigned in start() or setTargetHandler.
     */
    public RenderEngine(List<InputReceiver> inputReceivers, List<OutputReceiver> outputReceivers) {
        this.inputReceivers.addAll(inputReceivers);
        this.outputReceivers.addAll(outputReceivers);
        consumeQueue = new ArrayBlockingQueue<>(queueCapacity);
    }

    /**
     * Writes textureID into slot 0 of the id array from getTextureIds. It then draws that 2D
     * texture with the first program into targetFramebuffer, using the identity transform and
     * fixed vertex and texture coordinates.
     */
    private void attachTexture(int textureID, int targetFramebuffer) {
        GlDrawer firstProgram = fboManager.getFirstProgram();
        int[] textures = fboManager.getTextureIds();
        textures[0] = textureID;
        firstProgram.drawTexture(Constants.RENDER_ENGINE_VERTICES, Constants.RENDER_ENGINE_TEX_COORDS, textures, GLES20.GL_TEXTURE_2D, targetFramebuffer,
                Constants.IDENTITY_TRANSFORM, Constants.TEXTURE_COORDS);
    }

    /**
     * Records a rotation change and resizes the buffer to the crop size, telling it whether
     * rotation changed. start() sets outputRotation to 90. A first frame at orientation 0
     * therefore passes true and stores 0, and the next frame at 0 passes false.
     */
    private void applyRenderSize(DoubleBuffer doubleBuffer, int outputRotation, int cropWidth, int cropHeight) {
        if (doubleBuffer == null) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTRenderEngine", "not initialized");
            }
            return;
        }
        boolean rotationChanged = this.outputRotation != outputRotation;
        if (rotationChanged) {
            this.outputRotation = outputRotation;
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.info("MTRenderEngine", "see this log only if using 1:1 resolution and rotating the device");
            }
        }
        doubleBuffer.resize(cropWidth, cropHeight, rotationChanged);
    }

    private void dispatchInputTexture(PreviewInfo previewInfo, FlyCameraCallbacks.FrameData frameData) {
        int size = inputReceivers.size();
        for (int i = 0; i < size; i++) {
            InputReceiver receiver = inputReceivers.get(i);
            receiver.onInputFrame(frameData);
        }
    }

    /**
     * Returns -1 when there is no context, the engine is not in GL_CREATED, it is stopping, a
     * keepAlive frame is clean, the buffer has zero width, or a stop lands mid-frame. It returns 2
     * after a capture, 1 after a normal draw of a ready context and 0 after a draw of one not
     * ready. handleConsumeQueue hands this code to onRenderResult.
     */
    private int handleFrameAvailable(RenderContext renderContext) {
        int result = 0;
        PingPongFbo pingPongFbo = renderContext == null ? null : renderContext.pingPongFbo;
        if (pingPongFbo == null) {
            return -1;
        }
        FlyCameraCallbacks.FrameData frameData = renderContext.frameState;
        // The buffer is attached before the state check, so frameData carries the current buffer
        // even when the frame is rejected.
        frameData.doubleBuffer = frameBuffer;
        // A dirty context always passes the keepAlive test. For example, keepAlive true with dirty
        // false returns -1, while keepAlive true with dirty true goes on to capture.
        if (!state.equals("GL_CREATED") || stopping || (keepAlive && !renderContext.dirty)) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug("MTRenderEngine", "handleMessage MSG_ON_FRAME_AVAILABLE error, the curr state is " + state + " mIsStopping:" + stopping);
            }
            return -1;
        }
        PreviewInfo previewInfo = renderContext.previewInfo;
        int orientation = previewInfo.getOrientation();
        // The resize runs under FrameLock.lock, the same lock other code can hold around the
        // buffer's size.
        synchronized (FrameLock.lock) {
            applyRenderSize(frameBuffer, orientation, previewInfo.getCropWidth(), previewInfo.getCropHeight());
        }
        // A zero width means the buffer has no usable size yet, for example a crop width of 0. The
        // default framebuffer is bound and its color cleared before returning -1.
        if (frameData.doubleBuffer.getWidth() == 0) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTRenderEngine", "doubleBuffer width is null, return");
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return -1;
        }
        // keepAlive is dropped before capturing, so the following clean frames render normally.
        if (renderContext.dirty) {
            setKeepAlive(false);
            //just for capture
            takeCapture(renderContext, pingPongFbo);
            result = 2;
        } else {
            // The capture transform is applied before the camera texture is drawn into framebuffer
            // A, so it affects that draw.
            previewInfo.getCaptureTransform().apply();
            attachTexture(pingPongFbo.getTextureId(), frameData.doubleBuffer.getFramebufferA());
            //maybe stop in another thread
            if (stopping) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.error("MTRenderEngine", "draw dispatcherDrawTexture begin, return .the curr state is stopping");
                }
                return -1;
            }
            dispatchInputTexture(renderContext.previewInfo, frameData);
            // Read after the input receivers have run. This texture id, not the one drawn from the
            // camera, is what the output receivers get.
            int texture = frameData.doubleBuffer.getAltTexture();

            //maybe stop in another thread
            if (stopping) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.error("MTRenderEngine", "draw dispatcherOutputTexture begin, return .the curr state is stopping");
                }
                return -1;
            }
            dispatchOutputTexture(renderContext, frameData, texture);
            // Result stays 0 when the context is not ready, even though the frame was drawn and
            // dispatched.
            if (renderContext.ready) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Fills one CaptureParams and reads pixels back for up to two callbacks. sourceRect reads
     * framebuffer A with its texture, and targetRect reads framebuffer B with the alt texture.
     * Each callback's isEnabled() chooses a PixelBuffer from captureFrame or a Bitmap from
     * captureRotated, and the result goes to it with the camera payload. renderState.reset() runs
     * at the end whichever callbacks were set.
     */
    private void takeCapture(RenderContext renderContext, PingPongFbo pingPongFbo) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "takeCapture");
        }
        FlyCameraCallbacks.FrameData frameData = renderContext.frameState;
        RenderState renderState = renderContext.renderState;
        PreviewInfo previewInfo = renderContext.previewInfo;
        // The image is flipped only when both isDisableAutoMirror and isHint are true.
        boolean flip = previewInfo.isDisableAutoMirror() && previewInfo.isHint();
        int rotation = 0;
        // Only a renderState rotation of 0 derives a rotation from the preview. Orientation 90
        // gives 0 and orientation 270 gives -180, while any other renderState rotation leaves 0.
        if (renderState.rotation == 0) {
            rotation = 90 - renderContext.previewInfo.getOrientation();
        }
        // Stays null when the frame has no frameInfo, and is then passed as null to the callbacks.
        Object cameraInfo = null;
        if (frameData.frameInfo != null) {
            cameraInfo = frameData.frameInfo.payload;
        }

        // Each capture builds a new ImageCapture around the first program of fboManager.
        ImageCapture imageCapture = new ImageCapture(fboManager.getFirstProgram());
        ImageCapture.CaptureParams param = new ImageCapture.CaptureParams();
        param.rotation = rotation;
        param.flipped = flip;
        // The starting size comes from the engine's frame buffer. The flipHorizontal branch below
        // overwrites it with the frameData buffer's size.
        param.width = frameBuffer.getWidth();
        param.height = frameBuffer.getHeight();

        // The watermark texture is attached only for this flag. pixelFormat and viewport fall back
        // to 0 and null when no source RenderResult is set.
        if (renderState.flipVertical) {
            RenderResult frameInfo = watermarkManager.getSource();
            param.watermarkId = watermarkManager.getTextureId();
            param.pixelFormat = frameInfo != null ? frameInfo.getRotation() : 0;
            param.viewport = frameInfo != null ? frameInfo.getSize() : null;
        }

        // With flipHorizontal, the current camera frame is drawn again into A, and for targetRect
        // the input receivers run again, before any read. Without it, both reads take whatever A
        // and B already hold.
        if (renderState.flipHorizontal) {
            param.width = frameData.doubleBuffer.getWidth();
            param.height = frameData.doubleBuffer.getHeight();

            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug("MTRenderEngine", "capture buffer w,h:" + param.width + "," + param.height + " SurfaceTextureSize w,h:" + previewInfo.getSurfaceTextureSize().x + " "
                        + previewInfo.getSurfaceTextureSize().y + " forceRefresh:" + renderState.flipHorizontal);
            }

            previewInfo.getCaptureTransform().apply();
            //draw preview
            attachTexture(pingPongFbo.getTextureId(), frameData.doubleBuffer.getFramebufferA());

            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug("MTRenderEngine", "takeCapture draw2DTextureToTarget end");
            }

            if (renderState.sourceRect != null) {
                //draw capturePreviewBuffer
                param.offsetX = frameData.doubleBuffer.getFramebufferA();
                param.offsetY = frameData.doubleBuffer.getTexture();
                // An enabled callback gets raw pixels via captureFrame, and a disabled one gets a
                // rotated Bitmap via captureRotated.
                if (renderState.sourceRect.isEnabled()) {
                    //capture originNativeImage
                    FlyCameraCallbacks.PixelBuffer originalNativeImage = imageCapture.captureFrame(param);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture originalNativeImage read end");
                    }
                    renderState.sourceRect.onBuffer(originalNativeImage, cameraInfo);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture originalNativeImage onCaptureCompleted end");
                    }
                } else {
                    //capture originImage
                    Bitmap originalImage = imageCapture.captureRotated(param);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture originalImage read end");
                    }
                    renderState.sourceRect.onBitmap(originalImage, cameraInfo);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture originalImage onCaptureCompleted end");
                    }
                }
            }

            if (renderState.targetRect != null) {
                // The input receivers run over the frame just drawn into A, so the read from B
                // that follows reflects this frame.
                dispatchInputTexture(renderContext.previewInfo, frameData);

                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug("MTRenderEngine", "takeCapture filteredImageCallback dispatcherDrawTexture end");
                }

                // The target read switches to framebuffer B and the alt texture, after the input
                // receivers have run.
                param.offsetX = frameData.doubleBuffer.getFramebufferB();
                param.offsetY = frameData.doubleBuffer.getAltTexture();
                if (renderState.targetRect.isEnabled()) {
                    //capture filteredNativeImage
                    FlyCameraCallbacks.PixelBuffer filteredNativeImage = imageCapture.captureFrame(param);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture filteredNativeImage read end");
                    }
                    renderState.targetRect.onBuffer(filteredNativeImage, cameraInfo);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture filteredNativeImage onCaptureCompleted end");
                    }
                } else {
                    //capture filteredImage
                    Bitmap filteredImage = imageCapture.captureRotated(param);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture filteredImage read end");
                    }
                    renderState.targetRect.onBitmap(filteredImage, cameraInfo);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture filteredImage onCaptureCompleted end");
                    }
                }
            }
        } else {
            // No drawing happens on this branch, so A holds what the last frame drew into it.
            if (renderState.sourceRect != null) {
                param.offsetX = frameData.doubleBuffer.getFramebufferA();
                param.offsetY = frameData.doubleBuffer.getTexture();

                if (renderState.sourceRect.isEnabled()) {
                    //capture originNativeImage
                    FlyCameraCallbacks.PixelBuffer originalNativeImage = imageCapture.captureFrame(param);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture originalNativeImage read end");
                    }
                    renderState.sourceRect.onBuffer(originalNativeImage, cameraInfo);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture originalNativeImage onCaptureCompleted end");
                    }
                } else {
                    //capture originImage
                    Bitmap originalImage = imageCapture.captureRotated(param);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture originalImage read end");
                    }
                    renderState.sourceRect.onBitmap(originalImage, cameraInfo);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture originalImage onCaptureCompleted end");
                    }
                }
            }

            // B and the alt texture are read as the last preview frame left them.
            if (renderState.targetRect != null) {
                //read filteredPreviewBuffer
                param.offsetX = frameData.doubleBuffer.getFramebufferB();
                param.offsetY = frameData.doubleBuffer.getAltTexture();
                if (renderState.targetRect.isEnabled()) {
                    //capture filteredNativeImage
                    FlyCameraCallbacks.PixelBuffer filteredNativeImage = imageCapture.captureFrame(param);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture filteredNativeImage read end");
                    }
                    renderState.targetRect.onBuffer(filteredNativeImage, cameraInfo);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture filteredNativeImage onCaptureCompleted end");
                    }
                } else {
                    //capture filteredImage
                    Bitmap filteredImage = imageCapture.captureRotated(param);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture filteredImage read end");
                    }
                    renderState.targetRect.onBitmap(filteredImage, cameraInfo);
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("MTRenderEngine", "takeCapture filteredImage onCaptureCompleted end");
                    }
                }
            }
        }
        // reset() runs after both callbacks, so no capture request carries over to the next frame.
        renderState.reset();
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "takeCapture end");
        }
    }

    /**
     * Each receiver is bracketed by scratch.start and scratch.stop under its name when scratch is
     * set, including receivers that are skipped. isReady() is checked on the first dispatch after
     * needMakeCurrent was set, and on every frame when more than one receiver exists. With a
     * single receiver it is checked only once.
     */
    private void dispatchOutputTexture(RenderContext renderContext, FlyCameraCallbacks.FrameData frameData, int frameBufferTextureId) {
        int size = outputReceivers.size();
        for (int i = 0; i < size; i++) {
            OutputReceiver receiver = outputReceivers.get(i);
            if (frameData.scratch != null) {
                frameData.scratch.start(receiver.getName());
            }
            if (needMakeCurrent || size > 1) {
                if (needMakeCurrent) {
                    // Cleared on the first receiver whatever its readiness, so with one receiver
                    // later frames skip the check.
                    needMakeCurrent = false;
                }
                // A receiver that is not ready is skipped for this frame only, and the loop moves
                // to the next one.
                if (!receiver.isReady()) {
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.error("MTRenderEngine", "onOutPutTexture makeCurrent failed!" + receiver);
                    }
                    if (frameData.scratch != null) {
                        frameData.scratch.stop(receiver.getName());
                    }
                    continue;
                }
            }
            // Passes this engine along with the frame, so the receiver can reach engine methods
            // such as getFboManager.
            receiver.outputTexture(this, renderContext, frameData, frameBufferTextureId);
            if (frameData.scratch != null) {
                frameData.scratch.stop(receiver.getName());
            }
        }
    }

    /**
     * These three notifiers only forward to lifeListener when it is set, and otherwise just log.
     */
    private void notifyPrepareSuccess(SharedEglContext config) {
        if (lifeListener != null) {
            lifeListener.onPrepareSuccess(config);
        } else if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "notifyPrepareSuccess OnEngineLifeListener is null");
        }
    }

    private void notifyStopBefore(String oldState) {
        if (lifeListener != null) {
            lifeListener.onStopBefore(oldState);
        } else if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "notifyPrepareSuccess OnEngineLifeListener is null");
        }
    }

    private void notifyStopAfter(String oldState) {
        if (lifeListener != null) {
            lifeListener.onStopAfter(oldState);
        } else if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "notifyStopAfter OnEngineLifeListener is null");
        }
    }

    /**
     * Replaces any existing EglCore with one sharing the request's context. It then stops and
     * re-prepares every output receiver with it, creates a fresh DoubleBuffer, initialises the
     * programs, empties the queue and reports success. Only after that does state become
     * GL_CREATED.
     */
    private void handlePrepare(PrepareRequest prepareRequest) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "handlePrepare  mState:" + state);
        }
        setKeepAlive(false);
        needMakeCurrent = true;

        SharedEglContext glContext = prepareRequest.getGlContext();

        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "handlePrepare  " + glContext + " output size:" + outputReceivers.size());
        }
        this.prepareRequest = prepareRequest;
        // Releases the previous context first, so a second prepare replaces the GL setup instead
        // of stacking another.
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        try {
            eglCore = new EglCore.EglCoreBuilder().setSharedContext(glContext).build();
        } catch (MTEglCheckRuntimeException e) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug("MTRenderEngine", "egl core build error!" + e.getEglErrorCode(), e);
            }
            // For this one EGL error code, errorListener gets code 1 and the method returns,
            // leaving eglCore null and state unchanged. That path calls errorListener without a
            // null check, so it must be set. Any other code is rethrown to the caller.
            switch (e.getEglErrorCode()) {
                case 12297:
                    //egl exception,warning user
                    errorListener.onError(1, e.toString());
                    break;
                default:
                    throw e;
            }
            return;
        }
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info("MTRenderEngine", "[" + "EGLLifecycle] EglCore build:" + eglCore);
        }
        int size = outputReceivers.size();
        for (int i = 0; i < size; i++) {
            OutputReceiver oReceiver = outputReceivers.get(i);
            // Each receiver is stopped before being prepared again with the new core and the
            // request tag.
            oReceiver.stop();
            Object cameraSetting = prepareRequest.getTag();
            oReceiver.prepare(eglCore, cameraSetting);
        }
        //temp create framebuffer, which will be resized in onFrameAvailable
        frameBuffer = new DoubleBuffer();
        // fboManager is only created in start(), so prepare needs start() first.
        fboManager.initPrograms();
        // Drops contexts queued before this prepare. Their messages still arrive, find the queue
        // empty, and end without a listener call.
        consumeQueue.clear();
        // The listener runs before state turns GL_CREATED, so a frame handled inside the callback
        // would be rejected.
        notifyPrepareSuccess(glContext);
        //update state
        state = "GL_CREATED";
    }

    /**
     * poll() returns null at once when no context is queued. Each put is paired with one message (or, in
     * consumeSync, one direct call), so a context is normally waiting. Contexts are taken oldest
     * first, whichever context the message carried.
     */
    private void handleConsumeQueue() {
        // Paired with endSection in the finally block, so the trace section closes on every path.
        TraceUtil.beginSection("MTRenderFrame");
        RenderContext renderContext = null;
        try {
            renderContext = consumeQueue.poll(0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTRenderEngine", "take fbo from consume queue failed");
            }
        } finally {
            // a failed or empty poll leaves renderContext null: no frame is rendered or handed back
            int result = handleFrameAvailable(renderContext);
            if (lifeListener != null && renderContext != null) {
                lifeListener.onRenderResult(result, renderContext);
            }
            TraceUtil.endSection();
        }
    }

    /**
     * Ignores a receiver already in the list. A new one is prepared at once only in GL_CREATED;
     * otherwise the loop in the next handlePrepare prepares it.
     */
    private void handleAddOutputReceiver(OutputReceiver outputReceiver) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "handleAddOutputReceiver");
        }
        if (outputReceivers.contains(outputReceiver)) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug("MTRenderEngine", "handleAddOutputReceiver failed, it was added!");
            }
            return;
        }
        needMakeCurrent = true;
        outputReceivers.add(outputReceiver);

        if (!state.equals("GL_CREATED")) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug("MTRenderEngine", "the curr state is " + state + ",it isn't required to release the output gl resource");
            }
            return;
        }
        outputReceiver.prepare(eglCore, prepareRequest.getTag());
    }

    /**
     * Releases the receiver only in GL_CREATED. In other states it either was never prepared or
     * handleStop already released it.
     */
    private void handleRemoveOutputReceiver(OutputReceiver outputReceiver) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "handleRemoveOutputReceiver");
        }
        if (!outputReceivers.remove(outputReceiver)) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug("MTRenderEngine", "handleRemoveOutputReceiver failed, it is not exist!");
            }
        } else {
            needMakeCurrent = true;
            if (!state.equals("GL_CREATED")) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug("MTRenderEngine", "the curr state is " + state + ",it isn't required to release the output gl resource");
                }
                return;
            }
            outputReceiver.release();
        }
    }

    /**
     * Proceeds even when not in GL_CREATED, only logging the error. state becomes THREAD_RUNNING
     * and stopping is cleared before the listener hears of it, so frames handled from here on are
     * rejected. GL resources are released only when the old state was GL_CREATED.
     */
    private void handleStop() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "[Lifecycle] handleStop");
        }

        if (!state.equals("GL_CREATED")) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTRenderEngine", "the curr state is " + state + ", try stop error!");
            }
        }

        String oldState = state;
        state = "THREAD_RUNNING";
        setStopping(false);

        notifyStopBefore(oldState);

        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "[Lifecycle] handleStop notifyStopBefore end");
        }

        if (oldState.equals("GL_CREATED")) {
            // The receivers, buffer, programs and watermark texture go first, and the EglCore they
            // were made under is released last.
            for (OutputReceiver receiver : outputReceivers) {
                receiver.release();
            }
            if (frameBuffer != null) {
                frameBuffer.release();
            }
            if (fboManager != null) {
                fboManager.release();
            }

            if (consumeQueue != null) {
                consumeQueue.clear();
            }

            //release watermark
            if (watermarkManager != null) {
                watermarkManager.deleteTexture();
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
        }
        notifyStopAfter(oldState);

        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "[Lifecycle] handleStop end");
        }
    }

    /**
     * Clears every pending message and runnable on the engine handler, then quits the thread.
     * quitSafely is used on API 18 and above, plain quit below. The handler and thread fields are
     * nulled, so no further message can go through them.
     */
    private void handleDestroy() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "[Lifecycle] handleDestroy");
        }
        state = "THREAD_QUITED";

        engineHandler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= 18) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }
        handlerThread = null;
        engineHandler = null;
    }

    //----------------------------------------API----------------------------------------------
    public void start() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "start");
        }

        if (started) {
            return;
        }

        started = true;

        handlerThread = new HandlerThread("MTRenderEngine", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        engineHandler = new EngineHandler(handlerThread.getLooper());
        //by default target engineHandler
        targetHandler = engineHandler;

        //init fbo
        outputRotation = 90;
        fboManager = new RenderTexturePrograms();
        state = "THREAD_RUNNING";
    }

    /**
     * Dispatches the four message codes: 1 prepare with a PrepareRequest, 2 consume a queued
     * frame, 3 stop, 4 destroy. Any other code is ignored.
     */
    private class EngineHandler extends Handler {

        EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    handlePrepare((PrepareRequest) msg.obj);
                    break;
                case 2:
                    // The context carried in msg.obj is not read here; handleConsumeQueue polls
                    // the oldest context from the queue instead.
                    handleConsumeQueue();
                    break;
                case 3:
                    handleStop();
                    break;
                case 4:
                    handleDestroy();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posted through targetHandler, so the bitmap upload runs on the render thread. If
     * targetHandler is still null, post drops the work and nothing is stored.
     */
    public void setWaterMark(final Bitmap bitmap, final RenderResult frameInfo) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "post setWaterMark");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug("MTRenderEngine", "setWaterMark");
                    RenderEngineLog.debug("MTRenderEngine", "WaterMarkInfo: " + frameInfo);
                }
                watermarkManager.setBitmap(bitmap);
                watermarkManager.setSource(frameInfo);
                //upload the watermark
                watermarkManager.uploadBitmap();
            }
        });
    }

    /**
     * Redirects every message-based API call to another handler's thread; destroy keeps using
     * engineHandler. It must be called after start(), which otherwise resets it.
     */
    public void setTargetHandler(Handler handler) {
        targetHandler = handler;
    }

    /**
     * Queues the context and sends message 2 for it. put blocks when two contexts are already
     * waiting. On interrupt, neither the context nor a message is added.
     */
    public void enqueueConsume(final RenderContext renderContext) {
        try {
            consumeQueue.put(renderContext);
            Message msg = targetHandler.obtainMessage(2, renderContext);
            targetHandler.sendMessage(msg);
        } catch (InterruptedException e) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug("MTRenderEngine", "put in consume queue failed", e);
            }
        }
    }

    /**
     * Posted through targetHandler, so the list change is ordered with frame and lifecycle
     * messages.
     */
    public void addOutputReceiver(final OutputReceiver outputReceiver) {
        targetHandler.post(new Runnable() {
            @Override
            public void run() {
                handleAddOutputReceiver(outputReceiver);
            }
        });
    }

    public void prepare(PrepareRequest request) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "prepare");
        }
        Message msg = targetHandler.obtainMessage(1, request);
        targetHandler.sendMessage(msg);
    }

    public void setLifeListener(EngineLifeListener lifeListener) {
        this.lifeListener = lifeListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Silently drops the runnable when targetHandler is null, as it is before start().
     */
    public void post(Runnable runnable) {
        if (targetHandler != null) {
            targetHandler.post(runnable);
        }
    }

    /**
     * Callable from any thread to make an in-flight frame return -1 at its next check. handleStop
     * sets it back to false.
     */
    public void setStopping(boolean stopping) {
        this.stopping = stopping;
    }

    /**
     * The state check only logs. Message 3 is sent anyway, and frame messages already queued ahead
     * of it still run first.
     */
    public void stop() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "stop");
        }
        if (!state.equals("GL_CREATED")) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTRenderEngine", "try stop error, state error! the curr state is " + state);
            }
        }
        targetHandler.sendMessage(targetHandler.obtainMessage(3));
    }

    /**
     * Handles a frame on the calling thread without a message. poll takes the oldest context, so
     * if an earlier one is still queued, that one renders first and this one waits for a later
     * poll.
     */
    void consumeSync(RenderContext renderContext) {
        try {
            consumeQueue.put(renderContext);
            handleConsumeQueue();
        } catch (InterruptedException e) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.debug("MTRenderEngine", "put in consume queue failed", e);
            }
        }
    }

    public void removeOutputReceiver(final OutputReceiver outputReceiver) {
        targetHandler.post(new Runnable() {
            @Override
            public void run() {
                handleRemoveOutputReceiver(outputReceiver);
            }
        });
    }

    /**
     * Runs the prepare handler directly on the calling thread.
     */
    void prepareSync(PrepareRequest renderPrepare) {
        handlePrepare(renderPrepare);
    }

    /**
     * Runs the stop handler directly on the calling thread.
     */
    void stopSync() {
        handleStop();
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Uses engineHandler directly, whatever targetHandler is, since message 4 must quit the
     * engine's own thread. A wrong state is only logged, and engineHandler exists only after
     * start().
     */
    public void destroy() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug("MTRenderEngine", "[Lifecycle] destroy,the curr state is " + state);
        }

        if (!state.equals("THREAD_RUNNING")) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.error("MTRenderEngine", "[Lifecycle] destroy error! current state error");
            }
        }
        Message msg = engineHandler.obtainMessage(4);
        engineHandler.sendMessage(msg);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public RenderResult getWatermarkInfo() {
        return watermarkManager == null ? null : watermarkManager.getSource();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public BitmapTexture getWatermarkManager() {
        return watermarkManager;
    }

    /**
     * Returns null before start(); its programs are usable only after a prepare.
     */
    public RenderTexturePrograms getFboManager() {
        return fboManager;
    }

    //---------------------------------------ENGINE LISTENER-----------------------------------
    public interface EngineLifeListener {
        /**
         * Receives -1, 0, 1 or 2 from handleFrameAvailable. It is called only when a context was
         * actually polled.
         */
        void onRenderResult(int resultState, RenderContext renderContext);

        void onPrepareSuccess(SharedEglContext glContext);

        /**
         * Receives the state the engine had when stop began. GL resources were released only if
         * that state was GL_CREATED.
         */
        void onStopBefore(String oldState);

        void onStopAfter(String oldState);
    }

    public interface ErrorListener {
        /**
         * handlePrepare reports code 1 with the exception text when building the EglCore fails
         * with its handled error code.
         */
        void onError(int code, String message);
    }

    //-----------------------------------------MODEL----------------------------------------
    public static class PrepareRequest {
        //Egl Config
        private SharedEglContext glContext;
        /**
         * Passed as-is to every OutputReceiver.prepare, both during prepare and when a receiver is
         * added later.
         */
        private Object tag;

        public Object getTag() {
            return tag;
        }

        public void setGlContext(SharedEglContext glContext) {
            this.glContext = glContext;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public SharedEglContext getGlContext() {
            return glContext;
        }
    }

}
