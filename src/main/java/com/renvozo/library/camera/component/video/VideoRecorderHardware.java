/*
 * Drives hardware video recording for a camera. Once the camera is created, it takes the encoder
 * from the preview manager's handler, registers itself for microphone data and installs an encoder
 * callback. startRecording picks the audio mode, orientation, size, bitrate, output path,
 * watermark and effects, moves recordState to starting and starts the encoder. The encoder's
 * start, first-frame, progress and stop callbacks then advance the state and are relayed to both
 * listeners on the main thread. stopRecording stops only after the first frame has arrived;
 * otherwise it defers the request behind a 300 ms timeout, and several of these transitions run in
 * methods synchronized on this object.
 */
package com.renvozo.library.camera.component.video;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.camera.component.video.effect.CropEffect;
import com.renvozo.library.camera.component.video.effect.WatermarkEffect;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.flycamera.IntPoint;
import com.renvozo.library.flycamera.VideoEncoder;
import com.renvozo.library.flycamera.engine.CameraPreviewManager;
import com.renvozo.library.transform.LongFilter;

import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoRecorderHardware extends RecordComponent implements AudioRecordProcessor.RecordCallback {
    private static final String TAG = "MTVideoRecorderHardware";

    // 0: idle, 1: starting, 2: recording, 3: stopping
    private final AtomicInteger recordState = new AtomicInteger(0);

    /**
     * Taken from the preview handler in onCameraCreatedWithState; it stays null below API 18,
     * which makes startRecording, stopRecording and onAudioData return without acting.
     */
    private VideoEncoder encoder;
    private CameraPreviewManager previewView;

    /**
     * Two separate listeners; each notification checks both for null and calls both on the main
     * thread.
     */
    private RecordListener recordListener;
    private RecordListenerAdapter recordCallback;

    /**
     * Focus mode saved by enterVideoMode before switching to continuous video, and put back by
     * restoreFocusMode when a recording finishes or fails; it is not cleared afterwards.
     */
    private String previousFocusMode;
    /**
     * Path given to the encoder at start and reported to the listeners when the encoder's stop
     * succeeds.
     */
    private String outputPath;
    /**
     * Set on the main thread by notifyFirstFrame; stopRecording stops at once only when this is
     * true and the state is 2. It is reset on start, finish, error and on a failed encoder stop.
     */
    private boolean firstFrameAvailable;
    /**
     * Marks a stop request that arrived before the first frame; notifyFirstFrame replays it.
     */
    private boolean pendingStop;
    /**
     * Set by onCameraReleased, so the next stopEncoding also releases the encoder; startRecording
     * clears it.
     */
    private boolean encoderPaused;
    /**
     * Taken from the builder's autoStart flag; when true, the encoder is preloaded at camera
     * creation.
     */
    private boolean audioEnabled;
    /**
     * Last elapsed and total times in milliseconds from notifyProgress, zeroed at each start.
     */
    private long elapsedTime;
    private long totalTime;

    /**
     * 视频尚未出第一帧时请求停止，并不真正去stop，而是记录该请求，等第一帧出来后再停止。
     * 同时针对第一帧的监听设置一个超时，超时之后直接停止录制。
     */
    private Runnable stopTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs 300 ms after a deferred stop is posted, unless onStop removed it first; while
            // the state is still non-zero it calls stopEncoding directly, no longer waiting for
            // the first frame.
            if (canRecord()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "stop record error: " +
                            "FirstFrameAvailable:" + firstFrameAvailable + " State:" + recordState.get() + " PendingStop:" + pendingStop);
                }
                stopEncoding();
            }
        }
    };

    /**
     * Copies the listeners and flag from the builder; the encoder and preview handler come later
     * from onCameraCreatedWithState.
     */
    VideoRecorderHardware(RecordComponentBuilder builder) {
        recordListener = builder.listener;
        recordCallback = builder.adapter;
        audioEnabled = builder.autoStart;
    }

    @Override
    public void onPictureSaved(String picturePath) {

    }

    @Override
    public void onPictureFailed(String picturePath) {

    }

    @Override
    public void onRecordError() {

    }


    @Override
    public void onRecordStop() {

    }

    @Override
    public void onCameraCreatedWithState(@NonNull CameraContainer cameraContainer, @Nullable Bundle savedInstanceState) {
        // Below API 18 only a warning is logged and no encoder is set, so the component stays
        // inert.
        if (Build.VERSION.SDK_INT < 18) {
            if (CameraLog.isEnabled()) {
                CameraLog.warn(TAG, "MTVideoRecorderHardware is not supported below 4.3.");
            }
        } else {
            // previewManager and audioProcessor must be set before the camera is created; a
            // missing one throws here instead of failing later.
            if (previewManager == null) {
                throw new RuntimeException("You must add MTCameraPreviewManager component to camera.");
            }
            previewView = previewManager.getPreviewHandler();

            if (previewView == null) {
                throw new RuntimeException("CameraPreviewView must not be null.");
            }
            encoder = previewView.getRecordInfo();

            if (audioProcessor == null) {
                throw new RuntimeException("You must add MTAudioRecorder component to camera.");
            }
            // Registers for audio so onAudioData feeds microphone bytes to the encoder; the
            // encoder's channel count, rate and format are then matched to the recorder.
            audioProcessor.addRecordCallback(this);
            encoder.setChannelCount(resolveChannelCount(audioProcessor));
            encoder.setSampleRate(resolveSampleRate(audioProcessor));
            encoder.setAudioFormat(resolveAudioEncoding(audioProcessor));
            // Default maximum duration; startRecording replaces it when the params give a duration
            // other than -1.
            encoder.setMaxDuration(500L);
            encoder.setEncodeMode(1);

            // Preloading happens only when audioEnabled was set from the builder.
            if (audioEnabled) {
                encoder.setPreloadEnabled(true);
                encoder.preload();
            }

            encoder.setRecordMode(1);

            // The callbacks below read encoder result codes: 0 means success for start, stop and
            // prepare, and any other value is reported as a recording error, except a stop result
            // of 7, which finishes with the max-time flag.
            encoder.setCallback(new VideoEncoder.Callback() {
                // Encoder times are in microseconds; integer division by 1000 truncates, so
                // 1,234,567 becomes 1234 ms.
                private long changeToMs(long timeUsByTimeStamps) {
                    return timeUsByTimeStamps / 1000;
                }

                @Override
                public void onFirstFrameAvailable() {
                    notifyFirstFrame();
                }

                @Override
                public void onProgress(long timeUsByTimeStamps, long totalTimeUsByTimeStamps) {
                    final long timeMs = changeToMs(timeUsByTimeStamps);
                    final long totalTimeMs = changeToMs(totalTimeUsByTimeStamps);
                    notifyProgress(timeMs, totalTimeMs);
                }

                @Override
                public void onStart(int result) {
                    if (result == 0) {
                        notifyRecordStart();
                    } else {
                        notifyRecordError(result);
                    }
                }

                @Override
                public void onStop(int result) {
                    // The stop has been reported, so a pending stop timeout is cancelled before
                    // any notification.
                    removeFromMainThread(stopTimeoutTask);
                    if (result == 0) {
                        notifyRecordFinish(outputPath, false);
                    } else if (result == 7) {
                        // hit max time
                        notifyRecordFinish(outputPath, true);
                    } else {
                        notifyRecordError(result);
                    }
                }

                @Override
                public void onPrepared(int result) {
                    // Only a failed prepare is reported; a zero result produces no notification.
                    if (result != 0) {
                        notifyRecordError(result);
                    }
                }
            });
        }
    }

    /**
     * 如果设置音频采样时，两路声音输入，则采用双声道形式录制；
     * 其他情况则采用单声道形式录制。
     */
    private int resolveChannelCount(AudioRecordProcessor audioRecorder) {
        // Any other configuration, including mono or an unrecognised value, yields one channel.
        int channelConfig = audioRecorder.getChannelConfig();
        switch (channelConfig) {
            case AudioFormat.CHANNEL_IN_STEREO:
                return 2;
            default:
                return 1;
        }
    }

    private int resolveSampleRate(AudioRecordProcessor audioRecorder) {
        return audioRecorder.getSampleRate();
    }

    /**
     * 音频编码固定为PCM16
     */
    private int resolveAudioEncoding(AudioRecordProcessor audioRecorder) {
        audioRecorder.getAudioFormat();
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    @Override
    public void onFeatureApplied(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        // Stores the camera and its info for startRecording, computeCropRect and the focus-mode
        // helpers.
        this.camera = camera;
        this.cameraCallback = cameraInfo;
    }

    @Override
    public void onZoomFeature(MTCamera.CameraInfo cameraInfo, int zoom) {
        // The stored value is read by startRecording when the params leave the orientation at -1.
        this.state = zoom;
    }

    @Override
    public void onCameraPaused(@NonNull CameraContainer cameraContainer) {
        // Pausing the camera pauses microphone capture; startRecording resumes it.
        if (audioProcessor != null) {
            audioProcessor.pauseRecord();
        }
    }

    @Override
    public void onCameraReleased(@NonNull CameraContainer cameraContainer) {
        // Only flags the encoder for release; the release itself happens in the next stopEncoding.
        encoderPaused = true;
    }

    @Override
    public boolean canRecord() {
        // True in states 1, 2 and 3, so a recording counts as active from the start request until
        // the encoder reports its stop or an error.
        return recordState.get() != 0;
    }

    /**
     * Start recording.
     */
    @Override
    public synchronized void startRecording(RecordParams params) {
        // A start is ignored unless the state is idle, and nothing starts while the preview is not
        // running; the camera field must already be set by onFeatureApplied.
        if (encoder == null || previewView == null || recordState.get() != 0
                || !camera.isPreviewing()) {
            return;
        }

        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "startRecord() called with: videoDir = ["
                    + params.getVideoDir() + "], videoName = ["
                    + params.getVideoName() + "], orientation = ["
                    + params.getOrientation() + "]");
        }
        // Audio mode choice: track-only turns on encoder audio but makes the processor ignore its
        // callbacks. A running audio recorder gives full audio with speed and timestamp setup.
        // Otherwise the recording is silent when the params allow it, or it fails with -2,
        // reported as AUDIO_PERMISSION_DENIED, before the state leaves idle.
        if (params.isRecordAudio()) {
            if (params.isRecordAudioTrackOnly()) {
                // enable audio recording
                encoder.setAudioEnabled(true);
                audioProcessor.setIgnoreCallbacks(true);
            } else if (audioProcessor.isRecording()) {
                encoder.setAudioEnabled(true);
                audioProcessor.setIgnoreCallbacks(false);
                configureAudio(params);
            } else if (params.isMutelyWhenAudioPermissionDenied()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.warn(TAG, "Record video mutely for audio permission denied.");
                }
                // disable audio recording
                encoder.setAudioEnabled(false);
            } else {
                notifyRecordError(-2);
                return;
            }
        } else {
            encoder.setAudioEnabled(false);
        }

        // The state moves to starting only after the audio checks pass; the encoder's onStart
        // later moves it to recording.
        recordState.set(1);
        elapsedTime = 0L;
        totalTime = 0L;

        final int orientation;
        // With orientation -1 the stored value is turned a quarter: 0 gives 90, 90 gives 180, 180
        // gives 270 and 270 gives 0; any other stored value leaves -1 in place.
        if (params.getOrientation() == -1) {
            switch (state) {
                case 0:
                    orientation = 90;
                    break;
                case 90:
                    orientation = 180;
                    break;
                case 180:
                    orientation = 270;
                    break;
                case 270:
                    orientation = 0;
                    break;
                default:
                    orientation = params.getOrientation();
                    break;
            }
        } else {
            orientation = params.getOrientation();
        }

        previewView.setRecordOrientation(orientation);
        // Its width and height become the video size when the params give none.
        int[] cropRectArrays = computeCropRect(orientation);
        int cropRectDx = cropRectArrays[0];
        int cropRectDy = cropRectArrays[1];
        int cropRectWidth = cropRectArrays[2];
        int cropRectHeight = cropRectArrays[3];
        previewView.setXMirrorWhenRecord(params.isAutoMirror());

        int videoSize = params.getVideoWidth();
        int videoSizeHeight = params.getVideoHeight();
        // Given sizes are reordered to match the orientation: 1280 and 720 give 720 by 1280 at 90
        // or 270 degrees, and 1280 by 720 at 0 or 180 degrees.
        if (videoSize != 0 && videoSizeHeight != 0) {
            if (orientation == 90 || orientation == 270) {
                encoder.setVideoSize(Math.min(videoSize, videoSizeHeight), Math.max(videoSize, videoSizeHeight));
            } else {
                encoder.setVideoSize(Math.max(videoSize, videoSizeHeight), Math.min(videoSize, videoSizeHeight));
            }

            if (params.getVideoBitrate() != 0) {
                encoder.setVideoBitRate(params.getVideoBitrate());
            } else {
                // Without a given bitrate, it is 6.5 times the pixel count; for example, 1280 x
                // 720 gives 5,990,400.
                encoder.setVideoBitRate((int) (6.5 * videoSize * videoSizeHeight));
            }
        } else {
            // With no given size, the crop rectangle's size is used; it is 0 by 0 when camera info
            // or surface size was missing.
            encoder.setVideoSize(cropRectWidth, cropRectHeight);

            if (params.getVideoBitrate() != 0) {
                encoder.setVideoBitRate(params.getVideoBitrate());
            } else {
                encoder.setVideoBitRate((int) (cropRectWidth * 6.5 * cropRectHeight));
            }
        }
        encoder.setFrameRate(params.getFrameRate());

        outputPath = buildOutputPath(params.getVideoDir(), params.getVideoName());
        encoder.setOutputPath(outputPath);

        // -1 keeps the default maximum set at camera creation.
        if (params.getMaxOutputVideoDuration() != -1) {
            encoder.setMaxDuration(params.getMaxOutputVideoDuration());
        }

        Bitmap waterMarkBitmap = params.getWatermark();
        // The watermark width and height getters are used as the x and y offsets placed with the
        // watermark position.
        int waterMarkX = params.getWatermarkWidth();
        int waterMarkY = params.getWatermarkHeight();
        int waterMarkGravity = params.getWatermarkPosition();

        // A recycled bitmap is treated as no watermark, so recording proceeds without one.
        if (waterMarkBitmap != null && !waterMarkBitmap.isRecycled()) {
            IntPoint offsets = new IntPoint(waterMarkX, waterMarkY);
            previewView.setWaterMark(waterMarkBitmap, waterMarkGravity, offsets);
            previewView.setRecordWithWaterMark(true);
        } else {
            previewView.setRecordWithWaterMark(false);
        }

        MTCameraPreviewManager.FrameProcessor[] frameProcessor = params.getRenderers();
        // Processors are replaced when the array is null or non-empty; an empty array leaves the
        // current ones in place.
        if (frameProcessor == null || frameProcessor.length > 0) {
            previewManager.setProcessors(frameProcessor);
        }
        previewView.setRecordTimestamp(params.getDiscardDelta());

        applyEffects(params);

        // Per-recording flags are reset just before microphone capture resumes and the encoder
        // starts.
        firstFrameAvailable = false;
        pendingStop = false;
        encoderPaused = false;
        audioProcessor.resumeRecord();
        encoder.start();
    }

    /**
     * Used only when the audio recorder is already running. It sets speed and pitch, then, with a
     * timestamper, passes its control points and frame rate to the audio processor and switches it
     * to stamp speed when the encoder reports the stamp start; skip times are passed on as well.
     */
    private void configureAudio(RecordParams params) {
        audioProcessor.startSpeedRecord(params.getRecordSpeed(), params.getRecordAudioPitch());
        if (params.getTimeStamper() != null) {
            audioProcessor.startTimeStampRecord(params.getFrameRate(), params.getTimeStamper().getX1(), params.getTimeStamper().getY1(), params.getTimeStamper().getX2(), params.getTimeStamper().getY2());
            encoder.setTimeStampCallback(new VideoEncoder.TimeStampCallback() {
                @Override
                public void onStampStart() {
                    audioProcessor.enableStampSpeed();
                }

                @Override
                public void onStampEnd() {

                }
            });
        }
        if (params.getSkipTimeArray() != null) {
            audioProcessor.startSkipTimeRecord(params.getSkipTimeArray());
        }
    }

    /**
     * Sets the preview's record speed and clears any transform. It then installs a CropEffect
     * built from the timestamper's control points and a WatermarkEffect built from the skip times,
     * each only when its source is present; the WatermarkEffect call runs last.
     */
    private void applyEffects(RecordParams params) {
        previewView.setRecordSpeed(params.getRecordSpeed());
        previewManager.setTransform((LongFilter) null);
        if (params.getTimeStamper() != null) {
            CropEffect cropEffect = new CropEffect(params.getFrameRate());
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "x1:" + params.getTimeStamper().getX1()
                        + " y1:" + params.getTimeStamper().getY1()
                        + " x2:" + params.getTimeStamper().getX2()
                        + " y2:" + params.getTimeStamper().getY2());
            }
            cropEffect.setControlPoints(params.getTimeStamper().getX1(), params.getTimeStamper().getY1(),
                    params.getTimeStamper().getX2(), params.getTimeStamper().getY2());
            previewManager.setTransform(cropEffect);
        }
        if (params.getSkipTimeArray() != null) {
            WatermarkEffect waterMarkEffect = new WatermarkEffect(params.getSkipTimeArray());
            previewManager.setTransform(waterMarkEffect);
        }

    }

    /**
     * Returns dx, dy, width and height in that order, all zero when camera info or surface size is
     * missing. Left and right are scaled by the surface height, top and bottom by its width.
     * External cameras first swap the surface sides and add 90 to a local orientation, so 270
     * becomes 360 and takes the second branch.
     */
    private int[] computeCropRect(int orientation) {
        int[] rectArray = new int[4];
        final MTCamera.CameraInfo cameraInfo = this.cameraCallback;
        if (cameraInfo != null) {
            MTCamera.CameraSize surfaceSize = previewManager.getSurfaceTextureSize();
            if (surfaceSize != null) {
                final int cropWidth, cropHeight, cropDX, cropDY;
                MTCameraLayout cameraLayout = this.cameraLayout;
                assert cameraLayout != null : "Camera layout must not be null.";
                if ("EXTERNAL_FACING".equals(cameraInfo.getFacing())) {
                    surfaceSize = new MTCamera.CameraSize(surfaceSize.height, surfaceSize.width);
                }
                int rectLeft = (int) (surfaceSize.height * previewRect.left);
                int rectTop = (int) (surfaceSize.width * previewRect.top);
                int rectRight = (int) (surfaceSize.height * previewRect.right);
                int rectBottom = (int) (surfaceSize.width * previewRect.bottom);
                if ("EXTERNAL_FACING".equals(cameraInfo.getFacing())) {
                    orientation += 90;
                }

                // With height 720, width 1280 and a previewRect of 0, 0.25, 1, 0.75, 90 degrees
                // gives 0, 320, 720, 640 and 0 degrees gives 320, 0, 640, 720.
                if (orientation == 90 || orientation == 270) {
                    cropDX = rectLeft;
                    cropDY = rectTop;
                    cropWidth = rectRight - rectLeft;
                    cropHeight = rectBottom - rectTop;
                } else {
                    cropDX = rectTop;
                    cropDY = rectLeft;
                    cropWidth = rectBottom - rectTop;
                    cropHeight = rectRight - rectLeft;
                }
                rectArray[0] = cropDX;
                rectArray[1] = cropDY;
                rectArray[2] = cropWidth;
                rectArray[3] = cropHeight;
            }
        }
        return rectArray;
    }

    /**
     * If the first frame of video data is not yet available,
     * the stop record request is deferred until it is.
     *
     * @see #notifyFirstFrame()
     */
    @Override
    public synchronized void stopRecording() {
        if (encoder == null) {
            return;
        }
        // State 2 with the first frame seen stops now. State 1, or state 2 without a pending stop,
        // records the request and posts the 300 ms timeout. Anything else, such as idle, stopping
        // or an already pending stop, is ignored.
        if (!firstFrameAvailable || recordState.get() != 2) {
            if (recordState.get() == 1 ||
                    (recordState.get() == 2 && !pendingStop)) {
                if (CameraLog.isEnabled()) {
                    CameraLog.warn(TAG, "Wait first frame available to stop record.");
                }
                pendingStop = true;
                final int delay = 300;
                postToMainThreadDelayed(stopTimeoutTask, delay);
            }
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "stopRecord() called: pendingStop = " + pendingStop);
            }
            stopEncoding();
        }
    }

    /**
     * Moves the state to stopping and asks the encoder to stop. A RuntimeException from stop
     * instead returns to idle and pauses audio without calling any listener. If onCameraReleased
     * flagged the encoder, it is released after the stop attempt.
     */
    private void stopEncoding() {
        // The state returns to 0 through the onStop or onStart result callbacks, or here when the
        // encoder stop fails. Until then canRecord stays true.
        recordState.set(3);
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                recordState.set(0);
                firstFrameAvailable = false;
                audioProcessor.pauseRecord();
            }
        }
        if (encoderPaused) {
            if (encoder != null) {
                encoder.release();
            }
            encoderPaused = false;
        }
    }

    /**
     * Stores the latest times and posts them to each listener on the main thread; the adapter also
     * receives the total.
     */
    protected void notifyProgress(final long timeMs, final long totalTimeMs) {
        elapsedTime = timeMs;
        totalTime = totalTimeMs;

        if (recordListener != null) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    recordListener.onProgress(timeMs);
                }
            });
        }
        if (recordCallback != null) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    recordCallback.onProgress(timeMs);
                    recordCallback.onProgressUpdate(totalTimeMs);
                }
            });
        }
    }

    /**
     * Posted to the main thread and run under this object's lock, so it cannot interleave with
     * startRecording or stopRecording; a stop requested too early is replayed here, and
     * pendingStop is cleared after the call.
     */
    protected void notifyFirstFrame() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (VideoRecorderHardware.this) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(TAG, "On first video frame available.");
                    }
                    firstFrameAvailable = true;
                    if (pendingStop) {
                        stopRecording();
                        pendingStop = false;
                    }
                }
            }
        });
    }

    /**
     * Only a starting recording moves to recording; if an error already reset the state, the start
     * is not announced. Focus switches to continuous video before the listeners run.
     */
    protected synchronized void notifyRecordStart() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onRecordStart() called");
        }
        if (recordState.get() == 1) {
            recordState.set(2);
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    enterVideoMode();
                    if (recordListener != null) {
                        recordListener.onStart();
                    }
                    if (recordCallback != null) {
                        recordCallback.onStart();
                    }
                }
            });
        }
    }

    /**
     * Clears the state before posting, so canRecord is false as soon as the stop is known. Audio
     * is paused and its speed processor released; on the main thread, focus is restored before the
     * listeners get the path and whether the max time was hit.
     */
    protected void notifyRecordFinish(final String videoFile, final boolean reachedMaxTime) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onRecordFinish() called with: videoFile = ["
                    + outputPath + "], ixMaxRecordTime = [" + reachedMaxTime + "]");
        }
        recordState.set(0);
        firstFrameAvailable = false;
        audioProcessor.pauseRecord();
        audioProcessor.releaseSpeedProcessor();
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocusMode();
                if (recordListener != null) {
                    recordListener.onFinishedWithStatus(videoFile, reachedMaxTime);
                }
                if (recordCallback != null) {
                    recordCallback.onFinishedWithStatus(videoFile, reachedMaxTime);
                }
            }
        });
    }

    /**
     * Same reset as a finish but without releasing the speed processor; codes 2, -2, 6 and 3 map
     * to named messages, and any other code is reported as UNKNOWN.
     */
    protected synchronized void notifyRecordError(final int error) {
        if (CameraLog.isEnabled()) {
            CameraLog.error(TAG, "onRecordError() called with: error = [" + error + "]");
        }
        recordState.set(0);
        firstFrameAvailable = false;
        audioProcessor.pauseRecord();
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocusMode();
                String errorMessage = "UNKNOWN";
                if (error == 2) {
                    errorMessage = "STOP_RECORD_WHEN_FIRST_FRAME_NOT_YET_AVAILABLE";
                } else if (error == -2) {
                    errorMessage = "AUDIO_PERMISSION_DENIED";
                } else if (error == 6) {
                    errorMessage = "STORAGE_FULL";
                } else if (error == 3) {
                    errorMessage = "STOP_ERROR_RECORD_NOT_START";
                }
                if (recordListener != null) {
                    recordListener.onFinished(errorMessage);
                }
                if (recordCallback != null) {
                    recordCallback.onFinished(errorMessage);
                }
            }
        });
    }

    @MainThread
    private void enterVideoMode() {
        // Does nothing if the camera is closed or no camera info is stored; otherwise the current
        // focus mode is saved first so restoreFocusMode can put it back.
        final MTCamera camera = this.camera;
        final MTCamera.CameraInfo cameraInfo = this.cameraCallback;
        if (camera.isCameraOpened() && cameraInfo != null) {
            previousFocusMode = cameraInfo.getCurrentFocusMode();
            camera.setFocusMode("continuous-video");
        }
    }

    @MainThread
    private void restoreFocusMode() {
        final MTCamera camera = this.camera;
        // With no saved mode, such as before any recording entered video mode, the focus is left
        // as is.
        if (camera.isCameraOpened() && previousFocusMode != null) {
            camera.setFocusMode(previousFocusMode);
        }
    }

    @Override
    public void onAudioData(byte[] audio, int offset, int length) {
        if (encoder != null) {
            encoder.writeAudioData(audio, offset, length);
        }
    }

    @Override
    public void onLayoutCreated(CameraContainer container, MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        // Stored for computeCropRect, which asserts that it is present.
        this.cameraLayout = cameraLayout;
    }

    @Override
    public void onRecordStart() {
        // do nothing
    }
}
