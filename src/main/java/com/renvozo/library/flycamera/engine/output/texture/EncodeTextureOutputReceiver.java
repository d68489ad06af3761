/*
 * Draws rendered frames onto a VideoEncoder's input surface. The constructor creates and prepares
 * the encoder, whose prepare callback captures the input surface and video size. Its video start
 * and stop callbacks add this receiver to the engine or remove it, and flip the recording flag.
 * isReady makes the encoder window surface current only while recording. For each frame,
 * outputTexture turns the camera SurfaceTexture timestamp into a presentation time: relative to
 * the first frame, scaled by speed or remapped by a time source, minus the start delay, and
 * throttled to the frame rate. It then draws the frame rotated and optionally mirrored, blends an
 * optional watermark, and swaps. renderToFbo can first copy a texture into a private FBO texture,
 * and the next encoded frame uses that copy.
 */
package com.renvozo.library.flycamera.engine.output.texture;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.renvozo.library.flycamera.Constants;
import com.renvozo.library.flycamera.DoubleBuffer;
import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.GlesHelper;
import com.renvozo.library.flycamera.GlDrawer;
import com.renvozo.library.flycamera.IntPoint;
import com.renvozo.library.flycamera.VideoEncoder;
import com.renvozo.library.flycamera.log.RenderEngineLog;
import com.renvozo.library.flycamera.engine.BitmapTexture;
import com.renvozo.library.flycamera.engine.RenderEngine;
import com.renvozo.library.flycamera.engine.RenderTexturePrograms;
import com.renvozo.library.flycamera.engine.output.OutputReceiver;
import com.renvozo.library.flycamera.engine.state.RenderResult;
import com.renvozo.library.flycamera.engine.state.PreviewInfo;
import com.renvozo.library.flycamera.engine.state.RenderContext;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.WindowRenderSurface;
import com.renvozo.library.transform.LongFilter;

import java.nio.FloatBuffer;

/**
 * Encodes rendered frames through the VideoEncoder's input surface. This handles retiming, start
 * delay, frame throttling and an optional watermark.
 */
@TargetApi(18)
public class EncodeTextureOutputReceiver extends OutputReceiver implements FlyCameraCallbacks.SurfaceListener {
    /**
     * Log tag, also returned by getName as this receiver's name.
     */
    private final static String TAG = "EncodeTextureOutputReceiver";
    private WindowRenderSurface eglSurface;
    private Surface encodeSurface;
    private IntPoint videoSize;
    /**
     * Target rotation in degrees; drawTexture subtracts the preview orientation from it to pick a
     * rotation transform.
     */
    private int rotation = 90;
    private boolean started = false;
    /**
     * Start delay in nanoseconds. Frames whose retimed time is below it are dropped, and later
     * frames are shifted back by it.
     */
    private long delayNs = 0;
    private boolean mirrored;

    /**
     * Presentation time of the last encoded frame in ns; reset on each video start so the first
     * frame passes the throttle.
     */
    private float lastPresentTime;
    /**
     * Nominal interval between output frames in ns, derived from the encoder frame rate on video
     * start.
     */
    private float frameDuration;

    /**
     * -1 means no frame seen yet in this recording; the first valid timestamp becomes time zero.
     */
    private long firstTimestamp = -1;
    private boolean drawWatermark = false;

    private FloatBuffer watermarkVertices = null;

    private SurfaceTexture surfaceTexture;
    private VideoEncoder recorder;
    private LongFilter timeSource;
    private float recordSpeed = 1;

    /**
     * Volatile: written by the encoder's video callbacks and read by isReady and renderToFbo.
     */
    private volatile boolean recording;
    private RenderEngine engine;
    /**
     * Private copy target filled by renderToFbo: the colour texture, its framebuffer and the size
     * they were allocated for. hasFrame means the texture holds a copy not yet encoded.
     */
    private int textureId = 0;
    private int fboWidth = 0;
    private int fboHeight = 0;
    private int fboId = 0;
    private boolean hasFrame = false;

    @SuppressWarnings("SuspiciousNameCombination")
    private FloatBuffer createWatermarkBuffer(int position, IntPoint watermarkSize, IntPoint frameSize, boolean mirrored) {
        float xl, xr;
        float yt, yb;
        float xWidth = (float) watermarkSize.x / frameSize.x * 2f, yWidth = (float) watermarkSize.y / frameSize.y * 2f;
        // Mirroring adds 2 modulo 4. This keeps the horizontal side but moves the quad between the
        // y=1 and y=-1 edges (0↔2, 1↔3).
        int pos = mirrored ? (position + 2) % 4 : position;
        switch (pos) {
            case 0:
                xl = -1;
                yt = 1 - yWidth;
                break;
            case 1:
                xl = 1 - xWidth;
                yt = 1 - yWidth;
                break;
            case 2:
                xl = -1;
                yt = -1;
                break;
            case 3:
                xl = 1 - xWidth;
                yt = -1;
                break;
            default:
                // Only positions 0 to 3 are valid; any other value throws.
                throw new RuntimeException("invalid water mark position");
        }
        xr = xl + xWidth;
        yb = yt + yWidth;
        return GlesHelper.createFloatBuffer(new float[]{
                xl, yt,
                xr, yt,
                xl, yb,
                xr, yb,
        });
    }

    /**
     * Draws the source at full viewport size. A zero sourceTextureId falls back to the double
     * buffer's alternate texture. The transform index is (rotation - sourceRotation + 360) % 360 /
     * 90; for example, rotation 90 and source 270 give 180, so index 2. It assumes multiples of 90
     * within 0 to 359.
     */
    private void drawTexture(GlDrawer drawer, boolean mirrored, int sourceTextureId,
                             int width, int height, int rotation, DoubleBuffer buffer, int sourceRotation) {
        GLES20.glViewport(0, 0, width, height);
        float[] texPos = mirrored ? Constants.FLIPPED_TEXTURE_COORDS : Constants.TEXTURE_COORDS;
        int sourceId;
        if (sourceTextureId == 0) {
            sourceId = buffer.getAltTexture();
        } else {
            sourceId = sourceTextureId;
        }

        drawer.draw(Constants.VERTEX_COORDS, Constants.FULL_TEX_COORDS, new int[]{sourceId},
                GLES20.GL_TEXTURE_2D, 0, texPos,
                Constants.ROTATION_TRANSFORMS[((rotation - sourceRotation + 360) % 360) / 90]);
    }

    /**
     * Takes milliseconds; 500 becomes 500,000,000 ns.
     */
    public void setStartDelay(long delay) {
        delayNs = 1000000L * delay;
    }

    @Override
    public void onTextureReady(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public void onReady() {
    }

    @TargetApi(18)
    public EncodeTextureOutputReceiver() {
        initRecorder();
    }

    private void initRecorder() {
        recorder = new VideoEncoder();
        recorder.prepare();
        recorder.setAudioEnabled(true);
        recorder.setRecordListener(new VideoEncoder.RecordListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onStart(int result) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug(TAG, "onRecordStart");
                }
            }

            @Override
            public void onPrepare(int result) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug(TAG, "onRecordPrepare");
                }
                // Only a zero result counts as success. Otherwise encodeSurface stays null, and
                // the video start and stop callbacks do nothing.
                if (result == 0) {
                    encodeSurface = recorder.getSurface();
                    videoSize = recorder.getVideoSize();
                }
            }

            @Override
            public void onProgress(long time, long videoTime) {

            }

            @Override
            public void onStop(int result) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug(TAG, "onRecordStop");
                }
            }
        });

        recorder.setVideoListener(new VideoEncoder.VideoListener() {
            @Override
            public void onVideoStart() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug(TAG, "onVideoShouldStart");
                }
                if (encodeSurface != null) {
                    // Resetting the zero point makes each recording's presentation times start
                    // from zero again.
                    firstTimestamp = -1;
                    recording = true;
                    // Registering with the engine brings this receiver into rendering. setEngine
                    // must have been called first, or this dereferences null.
                    getEngine().addOutputReceiver(EncodeTextureOutputReceiver.this);
                    int frameRate = recorder.getFrameRate();
                    // A non-positive frame rate falls back to 24 fps.
                    if (frameRate <= 0) {
                        frameRate = 24;
                    }
                    // Nanoseconds per frame; 30 fps gives about 33,333,333.
                    frameDuration = 1 / ((float) frameRate) * 1e9f;
                    // Starting one interval plus one below zero means any first frame, at nanos 0
                    // or later, is at least a full interval past it, so the throttle never drops
                    // it.
                    lastPresentTime = -frameDuration - 1;
                }
            }

            @Override
            public void onVideoStop() {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug(TAG, "onVideoShouldStop");
                }
                if (encodeSurface != null) {
                    // Clearing recording makes isReady return false and renderToFbo do nothing.
                    recording = false;
                    getEngine().removeOutputReceiver(EncodeTextureOutputReceiver.this);
                }
            }
        });

    }

    private RenderEngine getEngine() {
        return engine;
    }

    public void setDrawWatermark(boolean drawWatermark) {
        this.drawWatermark = drawWatermark;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void prepare(EglCore core, Object surface) {
        eglSurface = new WindowRenderSurface(core, encodeSurface, false);
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info(TAG, "[EGLLifecycle] Surface mVideoWindowSurface create:" + eglSurface);
        }
        eglSurface.makeCurrent();
    }

    @Override
    public boolean outputTexture(RenderEngine engine, RenderContext context, FlyCameraCallbacks.FrameData data, int sourceTextureId) {
        if (RenderEngineLog.isEnabled()){
            RenderEngineLog.debug(TAG, "onOutputTexture");
        }
        if (started) {
            return true;
        }
        // No SurfaceTexture, or a zero timestamp, means no camera frame has arrived yet, so
        // nothing is drawn and false is returned.
        if (surfaceTexture == null || surfaceTexture.getTimestamp() == 0) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.warn(TAG, "invalid surface texture timestamp");
            }
            return false;
        }
        // Zero width means the double buffer has not been sized yet.
        if (data.doubleBuffer.getWidth() == 0) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.info(TAG, "texture not yet inited");
            }
            return false;
        }
        long timestamp = surfaceTexture.getTimestamp();
        // A negative timestamp is replaced by wall-clock milliseconds scaled to nanoseconds.
        if (timestamp < 0) {
            timestamp = System.currentTimeMillis() * 1000000;
        }
        if (firstTimestamp < 0) {
            firstTimestamp = timestamp;
        }

        // Times become relative to the first frame: timestamps 5,000,000,000 and 5,033,000,000
        // become 0 and 33,000,000.
        timestamp -= firstTimestamp;

        long nanos;
        // A time source can drop the frame (accept returns false) or remap its time. Otherwise
        // time is divided by recordSpeed, so at speed 2 a frame 66 ms into capture lands at 33 ms.
        if (timeSource != null) {
            if (!timeSource.accept(timestamp)) {
                //skip current frame
                return true;
            } else {
                nanos = timeSource.apply(timestamp);
            }
        } else {
            nanos = (long) (timestamp / recordSpeed);
        }

        // Frames before the delay are consumed without drawing, and later ones are shifted back.
        // With a 500 ms delay, 700 ms becomes 200 ms.
        if (nanos < delayNs) {
            //wait for delayed start time
            return true;
        }
        nanos -= delayNs;
        // The throttle applies only above speed 1.01 or with a time source, when retimed frames
        // can crowd closer than one interval. At 30 fps, a frame 20 ms after the last one is
        // dropped but still reported as handled.
        if ((recordSpeed > 1.01f || (timeSource != null)) && nanos - lastPresentTime < frameDuration) {
            return true;
        }
        lastPresentTime = nanos;
        // Uses the pending FBO copy if there is one, else 0 so drawTexture falls back to the
        // double buffer. Clearing hasFrame means each copy is encoded at most once.
        int sourceTexture = hasFrame ? textureId : 0;
        hasFrame = false;
        RenderTexturePrograms programs = engine.getFboManager();
        GlDrawer firstProgram = programs.getFirstProgram();
        GlDrawer secondProgram = programs.getSecondProgram();

        PreviewInfo previewInfo = context.previewInfo;
        // Draws to framebuffer 0, the currently bound EGL surface, at the encoder's video size.
        drawTexture(firstProgram, mirrored, sourceTexture, videoSize.x, videoSize.y, rotation, data.doubleBuffer, previewInfo.getOrientation());

        BitmapTexture watermarkManager = engine.getWatermarkManager();
        int[] watermarkTextures = watermarkManager == null ? null : watermarkManager.getTextureIds();
        RenderResult wmInfo = engine.getWatermarkInfo();
        IntPoint watermarkSize = wmInfo == null ? null : wmInfo.getSize();
        int watermarkPosition = wmInfo == null ? 0 : wmInfo.getRotation();
        // The quad is rebuilt every frame from the engine's watermark info, using its rotation
        // value as the corner index. It is drawn only when enabled and both the size and the
        // textures exist.
        if (drawWatermark && watermarkSize != null) {
            watermarkVertices = createWatermarkBuffer(watermarkPosition, watermarkSize, videoSize, false);
        } else {
            watermarkVertices = null;
        }
        if (drawWatermark && watermarkVertices != null && watermarkTextures != null) {
            GLES20.glViewport(0, 0, videoSize.x, videoSize.y);
            // ONE, ONE_MINUS_SRC_ALPHA blending composites a premultiplied-alpha watermark over
            // the frame. Blending is turned off again so later draws are unaffected.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            secondProgram.draw(watermarkVertices, Constants.FULL_TEX_COORDS, watermarkTextures,
                    GLES20.GL_TEXTURE_2D, 0, Constants.TEXTURE_COORDS, Constants.WATERMARK_TRANSFORM);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // The presentation time must be set before swapping so it attaches to this frame.
        // encodeFrame takes microseconds.
        eglSurface.setPresentationTime(nanos);
        recorder.encodeFrame(nanos / 1000);
        eglSurface.swapBuffers();
        return true;
    }

    @Override
    public void stop() {

    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void release() {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "onReleaseGlResources");
        }
        eglSurface.release();
        eglSurface = null;
        releaseFbo();
    }

    @Override
    public boolean isReady() {
        // Not ready unless recording; otherwise readiness is whether the encoder surface could be
        // made current, which also readies it for drawing.
        if (!recording) {
            return false;
        }
        return eglSurface.makeCurrent();

    }

    @Override
    public String getName() {
        return TAG;
    }

    public void setTimeSource(LongFilter timeSource) {
        this.timeSource = timeSource;
    }

    public void setRecordSpeed(float speed) {
        // Values at or below 0.00001 are logged and ignored, keeping the previous speed, which
        // avoids dividing by zero or a negative speed in outputTexture.
        if (speed <= 0.00001f) {
            if (RenderEngineLog.isEnabled()) {
                RenderEngineLog.warn(TAG, "invalid record speed:" + speed);
            }
        } else {
            this.recordSpeed = speed;
        }

    }

    /**
     * Deletes only objects that exist and zeroes the handles and size, so the next renderToFbo
     * reallocates. Clearing hasFrame stops a deleted texture from being encoded.
     */
    private void releaseFbo() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        if (fboId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{fboId}, 0);
            fboId = 0;
        }
        fboWidth = 0;
        fboHeight = 0;
        hasFrame = false;
    }

    /**
     * Only while recording: copies a texture into the private FBO texture so the next encoded
     * frame uses that copy. Storage is rebuilt whenever it is missing or the buffer size has
     * changed.
     */
    public void renderToFbo(DoubleBuffer buffer, int textureId) {
        if (recording) {
            if (this.textureId == 0 || fboId == 0 || fboWidth != buffer.getWidth() || fboHeight != buffer.getHeight()) {
                int[] fbo = new int[1];

                releaseFbo();
                fboWidth = buffer.getWidth();
                fboHeight = buffer.getHeight();

                GlesHelper.allocateTextures(fbo, fboWidth, fboHeight);
                this.textureId = fbo[0];
                // The one-element array is scratch space reused for both handles.
                fbo[0] = 0;

                GLES20.glGenFramebuffers(1, fbo, 0);
                this.fboId = fbo[0];
                fbo[0] = 0;
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, this.textureId, 0);
                int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
                // On an incomplete framebuffer nothing is drawn and hasFrame stays false, so
                // encoding keeps using the double buffer.
                if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.warn(TAG, "bind fbo error");
                    }
                    return;
                }
            }
            int[] textures = new int[1];
            // Here textureId is the parameter, the source, which shadows the field; this.textureId
            // is the FBO's colour texture being written.
            textures[0] = textureId;
            RenderTexturePrograms fboManager = engine.getFboManager();
            GlDrawer program = fboManager.getFirstProgram();
            program.draw(Constants.VERTEX_COORDS, Constants.FULL_TEX_COORDS, textures, GLES20.GL_TEXTURE_2D, this.fboId,
                    Constants.TEXTURE_COORDS, Constants.IDENTITY_TRANSFORM);
            hasFrame = true;
        }
    }

    /**
     * Must be set before the encoder starts video, because both video callbacks and renderToFbo
     * call into the engine.
     */
    public void setEngine(RenderEngine engine) {
        this.engine = engine;
    }

    public VideoEncoder getRecorder() {
        return recorder;
    }
}
