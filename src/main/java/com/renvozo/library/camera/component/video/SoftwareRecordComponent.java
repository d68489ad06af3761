/*
 * Records camera preview frames and microphone audio into a video file through a software
 * MediaRecorder, cropping, rotating and scaling the preview as the params ask. A recording moves
 * through states 0 to 3. startRecording configures and starts the recorder and enters 1; the
 * recorder's started callback moves it to 2 and opens writing; stopRecording enters 3 and stops
 * the recorder on a separate thread; the finished or canceled callback returns it to 0. Frames and
 * audio are written only while the writing flag, guarded by writeLock, is set. Listener calls and
 * focus changes are posted to the main thread.
 */
package com.renvozo.library.camera.component.video;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.listener.FrameListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.media.mediarecord.softrecord.MediaRecorder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A component responsible for record video base {@link MediaRecorder}.
 * If want to add audio, you must add the MTAudioRecorder component together.
 */
public class SoftwareRecordComponent extends RecordComponent implements AudioRecordProcessor.RecordCallback,
        FrameListener, MediaRecorder.RecordStateListener {
    /**
     * Recording states: 0 idle, 1 waiting for start, 2 recording, 3 stopping.
     */
    @IntDef({0, 1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
    }

    /**
     * Guards writing, both start times and videoElapsedMs, so a frame or audio write in progress
     * finishes before start or stop toggles the flag.
     */
    private final Object writeLock = new Object();

    // 0: idle, 1: waiting for start, 2: recording, 3: stopping
    private @State
    int state = 0;
    /**
     * Supplied by onFeatureApplied; startRecording returns early while cameraInfo is still null.
     */
    private MTCamera camera;
    private MTCamera.CameraInfo cameraInfo;
    /**
     * Set in onLayoutCreated; configureOutput fails while it is null.
     */
    private MTCameraLayout cameraLayout;
    /**
     * Either listener may be null; every notification checks both and posts to the main thread.
     */
    private RecordListener recordListener;
    private RecordListenerAdapter recordListenerAdapter;
    /**
     * Set by the first frame of a recording whose writeData returns 1, so the pending-stop check
     * runs once; cleared on start, finish and error.
     */
    private boolean stopHandled;
    /**
     * Set when stopRecording arrives in state 1, before the recorder has started; consumed by
     * stopIfPending.
     */
    private boolean stopPending;
    /**
     * Decided per recording in startRecording; when false, audio callbacks are dropped and the
     * recorder gets zero channels, rate and encoding.
     */
    private boolean recordAudio;
    private RecordParams recordParams;
    /**
     * Focus mode in effect when recording started, restored when it finishes or fails.
     */
    private String savedFocusMode;
    /**
     * Display orientation received through onZoomFeature, used in the rotation sums of
     * configureOutput.
     */
    private int orientation;
    /**
     * Wall-clock limit in milliseconds, already multiplied by the record speed; onFrame stops
     * recording once videoElapsedMs reaches it.
     */
    private long maxDurationMs;
    private int shortSide;
    private int longSide;

    private MediaRecorder mediaRecorder;
    private boolean writing;
    /**
     * Both are -1 until the first written frame or audio buffer of a recording, so each stream's
     * timestamps count from its own first sample.
     */
    private long videoStartTime;
    private long audioStartTime;
    /**
     * Wall-clock time from the first to the latest written video frame; also compared with
     * maxDurationMs to report whether the limit ended the recording.
     */
    private long videoElapsedMs;
    private String videoPath;

    /**
     * Only creates the recorder; it is initialized and given its state listener later in
     * onCameraCreatedWithState.
     */
    SoftwareRecordComponent(RecordComponentBuilder builder) {
        mediaRecorder = new MediaRecorder();
        recordListener = builder.listener;
        recordListenerAdapter = builder.adapter;
    }

    /**
     * Applies crop, rotation, output size, bitrate, speed and audio format derived from the camera
     * info and params; returns false without touching the recorder if layout, camera info or
     * preview size is missing. Also stores the path, side lengths and duration limit used later.
     */
    private boolean configureOutput(MediaRecorder recorder, RecordParams params) {
        MTCameraLayout layout = cameraLayout;
        MTCamera.CameraInfo info = cameraInfo;
        if (layout == null || info == null) {
            return false;
        }

        MTCamera.PreviewSize previewSize = info.getCurrentPreviewSize();
        if (previewSize == null) {
            return false;
        }

        // Activity orientation 2 (landscape) swaps the x and y edges of the valid preview rect
        // before it is mapped onto the camera frame.
        RectF cropRect = info.getActivityOrientation() == 2 ?
                new RectF(previewRect.top, previewRect.left, previewRect.bottom, previewRect.right) : previewRect;

        //计算预览区域在相机captrueRect上的位置
        RectF previewVideoRect = new RectF();
        //把captureRect以左上角为圆心，旋转计算角度
        Matrix m = new Matrix();
        // Rotating the normalized rect by minus the display orientation and shifting one unit
        // keeps it in the unit square for 90 and 270: with 90, left 0.1, top 0.2, right 0.9,
        // bottom 0.8 becomes left 0.2, top 0.1, right 0.8, bottom 0.9.
        int dispOrientation = info.getDisplayOrientation();
        float dx = dispOrientation == 270 ? 1 : 0;
        float dy = dispOrientation == 90 ? 1 : 0;
        m.setRotate(-dispOrientation);
        m.postTranslate(dx, dy);
        m.mapRect(previewVideoRect, cropRect);

        int previewWidth = previewSize.width;
        int previewHeight = previewSize.height;
        // Scales the normalized rect to preview pixels: a 1280x720 preview with left 0.2, top 0.1,
        // width 0.6, height 0.8 gives a 768x576 crop at 256,72.
        int cropX = (int) (previewWidth * previewVideoRect.left);
        int cropY = (int) (previewHeight * previewVideoRect.top);
        int cropWidth = (int) (previewWidth * previewVideoRect.width());
        int cropHeight = (int) (previewHeight * previewVideoRect.height());
        //根据参数由屏幕锁定方向和取景器方向得出视频方向
        int screenOrientation = params.getOrientation();
        int rotation;
        int orientation = this.orientation;
        //根据图片的方向得出顺时针的角度并转换为逆时针旋转角度(后者)
        if ("FRONT_FACING".equals(info.getFacing())) {

            //前置相机预览图旋转的角度
            rotation = (info.getDisplayOrientation() - orientation + 360) % 360;
        } else {

            //后置相机预览图旋转角度
            rotation = (info.getDisplayOrientation() + orientation) % 360;
        }

        //前后置及反转相机
        if (screenOrientation != -1) {
            // A locked screen orientation adds its offset from 90 and removes the orientation
            // field: back camera at display 90 and orientation 0 gives 90, then screen 180 adds 90
            // + 360, ending at 180.
            rotation = (rotation + ((screenOrientation - 90 + 360) % 360 + 360 - orientation)) % 360;
        }

        int outWidth;
        int outHeight;

        // Explicit dimensions are put larger side first, so 720 by 1280 becomes 1280 by 720;
        // otherwise the crop size is used.
        if (params.getVideoWidth() != 0 && params.getVideoHeight() != 0) {
            outWidth = Math.max(params.getVideoWidth(), params.getVideoHeight());
            outHeight = Math.min(params.getVideoWidth(), params.getVideoHeight());
        } else {
            outWidth = cropWidth;
            outHeight = cropHeight;
        }

        // Swapped to portrait when the screen is locked at 90 or 270, or unlocked with orientation
        // 0 or 180, so 1280x720 becomes 720x1280.
        if ((screenOrientation == -1 && (orientation == 0 || orientation == 180))
                || screenOrientation == 90
                || screenOrientation == 270) {
            int temp = outWidth;
            outWidth = outHeight;
            outHeight = temp;
        }

        // Front camera with auto mirror passes a negated width to the recorder.
        if ("FRONT_FACING".equals(info.getFacing()) && params.isAutoMirror()) {
            outWidth = -outWidth;
        }

        String path = buildOutputPath(params.getVideoDir(), params.getVideoName());
        recorder.setInputSize(previewSize.width, previewSize.height, 4);
        recorder.setCropRect(cropX, cropY, cropWidth, cropHeight);
        recorder.setRotation(rotation);
        recorder.setOutputSize(outWidth, outHeight);
        recorder.setOutputPath(path);
        // Bitrate is passed divided by 1024, e.g. 4194304 becomes 4096.
        recorder.setVideoBitrate(params.getVideoBitrate() / 1024);
        //设置音视频编码倍速
        recorder.setSpeed(params.getRecordSpeed());

        // Audio parameters come from the audio processor only when audio is recorded; otherwise
        // all three are zero.
        int channelCount = recordAudio ? getChannelCount(audioProcessor) : 0;
        int sampleRate = recordAudio ? getSampleRate(audioProcessor) : 0;
        int audioEncoding = recordAudio ? getAudioEncoding(audioProcessor) : 0;

        recorder.setAudioInputFormat(channelCount, sampleRate, audioEncoding);
        recorder.setAudioOutputFormat(channelCount, sampleRate, audioEncoding);

        int outputFormat = params.getOutputFormat();
        // A format of -1 leaves the option unset.
        if (outputFormat != -1) {
                recorder.setOption(outputFormat / 33);
        }

        shortSide = Math.min(outWidth, outHeight);
        longSide = Math.max(outWidth, outHeight);
        videoPath = path;
        // The limit is scaled by speed because elapsed time is real capture time: a limit of 10000
        // at speed 2 allows 20000 ms, reported as 10000 through onRecordUpdate.
        maxDurationMs = (long) (params.getMaxOutputVideoDuration() * params.getRecordSpeed());

        return true;
    }

    /**
     * Stereo input maps to 2 channels; mono and any other configuration map to 1.
     */
    private int getChannelCount(AudioRecordProcessor recorder) {
        int audioChannelConfig = recorder.getChannelConfig();
        switch (audioChannelConfig) {
            case AudioFormat.CHANNEL_IN_STEREO:
                return 2;
            case AudioFormat.CHANNEL_IN_MONO:
            default:
                return 1;
        }
    }

    private int getSampleRate(AudioRecordProcessor recorder) {
        return recorder.getSampleRate();
    }

    /**
     * Returns 2 for every format, PCM 16-bit or not.
     */
    private int getAudioEncoding(AudioRecordProcessor recorder) {
        int audioFormat = recorder.getAudioFormat();
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_16BIT:
            default:
                return 2;
        }
    }

    /**
     * Remembers the current focus mode before switching to continuous video focus; does nothing if
     * the camera is closed or info is missing.
     */
    @MainThread
    private void enableContinuousVideoFocus() {
        MTCamera cam = this.camera;
        MTCamera.CameraInfo info = this.cameraInfo;
        if (cam.isCameraOpened() && info != null) {
            savedFocusMode = info.getCurrentFocusMode();
            cam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    /**
     * Restores the mode saved by enableContinuousVideoFocus; if none was saved, focus is left as
     * it is.
     */
    @MainThread
    private void restoreFocusMode() {
        MTCamera cam = camera;
        if (cam.isCameraOpened() && savedFocusMode != null) {
            cam.setFocusMode(savedFocusMode);
        }
    }

    /**
     * Called from notifyRecordStart after the state reaches 2; stopWriting below is called from
     * stopRecording before the recorder stops.
     */
    private void startWriting() {
        synchronized (writeLock) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTVideoRecorderSoftware", "Start write data.");
            }
            writing = true;
        }
    }

    private void stopWriting() {
        synchronized (writeLock) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTVideoRecorderSoftware", "Stop write data.");
            }
            writing = false;
        }
    }

    @Override
    public void onRecordStart() {

    }

    /**
     * Called from onFrame while writeLock is held, with speed-adjusted time; posts one progress
     * call to recordListener and two to the adapter. Logging is throttled to once per 1000 ms.
     */
    protected void onRecordUpdate(long timeMillisecond) {
        if (CameraLog.isEnabled()) {
            CameraLog.debugThrottled("MTVideoRecorderSoftware", "onRecordUpdate() called with: timeMillisecond = [" + timeMillisecond + "]", 1000L);
        }
        if (recordListener != null) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    recordListener.onProgress(timeMillisecond);
                }
            });
        }
        if (recordListenerAdapter != null) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    recordListenerAdapter.onProgress(timeMillisecond);
                    recordListenerAdapter.onProgressUpdate(timeMillisecond);
                }
            });
        }
    }

    @Override
    public void onZoomFeature(MTCamera.CameraInfo cameraInfo, int dispOrientation) {
        orientation = dispOrientation;
    }

    @Override
    public void onFeatureApplied(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        this.camera = camera;
        this.cameraInfo = cameraInfo;
    }

    /**
     * Keeps the audio processor paused until startRecording resumes it.
     */
    @Override
    public void onCameraCreated(@NonNull CameraContainer container) {
        // Pause record audio data, we only receive data automatically in recording status.
        audioProcessor.pauseRecord();
    }

    /**
     * Fails without an audio processor; registers this component for audio data and prepares the
     * recorder and its state callbacks, which startRecording relies on.
     */
    @Override
    public void onCameraCreatedWithState(@NonNull CameraContainer container, @Nullable Bundle savedInstanceState) {
        if (audioProcessor == null) {
            throw new RuntimeException("You must add MTAudioRecorder component to camera.");
        }
        audioProcessor.addRecordCallback(this);
        mediaRecorder.initialize();
        mediaRecorder.setRecordStateListener(this);
    }

    @Override
    public void onLayoutCreated(CameraContainer cameraContainer, MTCameraLayout layout, Bundle savedState) {
        cameraLayout = layout;
    }

    /**
     * Ignored unless cameraInfo is set, the state is 0 and the preview is running; synchronized
     * with the other state changes on this component's monitor.
     */
    @Override
    public synchronized void startRecording(RecordParams params) {

        if (cameraInfo == null || state != 0 || !camera.isPreviewing()) {
            return;
        }

        // Audio-track-only records audio with processor callbacks ignored; otherwise audio is
        // recorded only if the processor is already recording, with the pitch option set; failing
        // that, video goes on silently if muting is allowed, else listeners get
        // AUDIO_PERMISSION_DENIED and nothing starts.
        if (params.isRecordAudio()) {
            if (params.isRecordAudioTrackOnly()) {
                recordAudio = true;
                audioProcessor.setIgnoreCallbacks(params.isRecordAudioTrackOnly());
            } else if (audioProcessor.isRecording()) {
                recordAudio = true;
                audioProcessor.setIgnoreCallbacks(false);
                mediaRecorder.setOption(params.getRecordAudioPitch());
            } else if (params.isMutelyWhenAudioPermissionDenied()) {
                recordAudio = false;
            } else {
                if (recordListener != null) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            recordListener.onFinished("AUDIO_PERMISSION_DENIED");
                        }
                    });
                }
                if (recordListenerAdapter != null) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            recordListenerAdapter.onFinished("AUDIO_PERMISSION_DENIED");
                        }
                    });
                }
                return;
            }
        } else {
            recordAudio = false;
        }

        // -1 marks that nothing has been written yet, so the first frame and first audio buffer
        // each set their own start time.
        audioStartTime = -1;
        videoStartTime = -1;

        stopHandled = false;
        recordParams = params;

        // Each failure below only logs and returns with state still 0, so no listener is called
        // and a later call can try again.
        boolean success = configureOutput(mediaRecorder, params);
        if (!success) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("MTVideoRecorderSoftware", "Failed to config output video.");
            }
            return;
        }
        int errorCode = mediaRecorder.prepare();
        if (errorCode != 0) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("MTVideoRecorderSoftware", "Failed to prepare MediaRecorder.");
            }
            return;
        }

        errorCode = mediaRecorder.start();
        if (errorCode != 0) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("MTVideoRecorderSoftware", "Failed to start record.");
            }
            return;
        }

        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTVideoRecorderSoftware", "startRecord() called with: params = [" + params + "]");
        }
        // State 1 waits for the recorder's started callback; writing opens only then.
        audioProcessor.resumeRecord();
        state = 1;
    }

    /**
     * Moves state 1 to 2 through notifyRecordStart.
     */
    @Override
    public void onMediaRecordStarted(MediaRecorder recorder) {
        notifyRecordStart();
    }

    @Override
    public void onMediaRecordProgressChanged(MediaRecorder recorder, int progress) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTVideoRecorderSoftware",
                    "MediaRecordProgressChanged() called with: mediaRecorder = [" + recorder + "], stateCode = [" + progress + "]");
        }
    }

    @Override
    public void onRecordError() {

    }

    /**
     * Common end of a completed recording: returns to state 0, pauses audio, then on the main
     * thread restores focus and reports the file and whether the duration limit was reached.
     */
    protected synchronized void onRecordFinish(final String videoFile, final boolean ixMaxRecordTime) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTVideoRecorderSoftware", "onRecordFinish() called with: videoFile = [" + videoPath + "], ixMaxRecordTime = [" + ixMaxRecordTime + "]");
        }
        state = 0;
        stopHandled = false;
        audioProcessor.pauseRecord();
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocusMode();
                if (recordListener != null) {
                    recordListener.onFinishedWithStatus(videoFile, ixMaxRecordTime);
                }
                if (recordListenerAdapter != null) {
                    recordListenerAdapter.onFinishedWithStatus(videoFile, ixMaxRecordTime);
                }
            }
        });
    }

    /**
     * Writes a frame only while writing is open, stamped with time since the first written frame.
     * A writeData result of 1 triggers the pending-stop check once per recording; reaching
     * maxDurationMs requests a stop.
     */
    @Override
    public void onFrame(byte[] data) {
        boolean runPendingStop = false;
        boolean reachedLimit = false;
        synchronized (writeLock) {
            if (writing) {
                long curTime = System.currentTimeMillis();
                videoStartTime = videoStartTime == -1 ? curTime : videoStartTime;
                videoElapsedMs = curTime - videoStartTime;
                int result = mediaRecorder.writeData(data, data.length, 0, videoElapsedMs);
                if (!stopHandled && result == 1) {
                    stopHandled = true;
                    runPendingStop = true;
                }
                // Reported progress is divided by speed: 6000 ms captured at speed 2 reports 3000.
                onRecordUpdate((long) (videoElapsedMs / recordParams.getRecordSpeed()));
                reachedLimit = videoElapsedMs >= maxDurationMs;
            }
        }
        // Runs after writeLock is released, so the component monitor is never taken while
        // writeLock is held.
        if (runPendingStop) {
            stopIfPending();
        }
        if (reachedLimit) {
            stopRecording();
        }
    }

    /**
     * Buffers are dropped unless this recording includes audio and writing is open; timestamps
     * count from the first written buffer.
     */
    @Override
    public void onAudioData(byte[] data, int size, int channelCount) {
        if (recordAudio) {
            synchronized (writeLock) {
                if (writing) {
                    long curTime = System.currentTimeMillis();
                    audioStartTime = audioStartTime == -1 ? curTime : audioStartTime;
                    long elapsedDuration = curTime - audioStartTime;
                    mediaRecorder.writeData(data, size, 1, elapsedDuration);
                }
            }
        }
    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onCameraSaveState(CameraContainer container, Bundle outState) {
    }

    /**
     * The recording counts as ended by the limit when the last frame's elapsed time reached
     * maxDurationMs.
     */
    @Override
    public void onMediaRecordFinished(MediaRecorder recorder) {
        onRecordFinish(videoPath, videoElapsedMs >= maxDurationMs);
    }

    public void onAudioRecordInfo(String info) {

    }

    public void onAudioRecordRelease() {

    }

    /**
     * A canceled recording is reported to listeners as an UNKNOWN failure.
     */
    @Override
    public void onMediaRecordCanceled(MediaRecorder recorder) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTVideoRecorderSoftware", "MediaRecordProgressCanceled() called with: mediaRecorder = [" + recorder + "]");
        }
        onRecordError("UNKNOWN");
    }

    /**
     * Same reset as onRecordFinish; listeners receive onFinished with UNKNOWN and the reason goes
     * only to the log.
     */
    protected synchronized void onRecordError(final String reason) {
        if (CameraLog.isEnabled()) {
            CameraLog.error("MTVideoRecorderSoftware", "onRecordError() called with: error = [" + reason + "]");
        }
        state = 0;
        stopHandled = false;
        audioProcessor.pauseRecord();
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocusMode();
                if (recordListener != null) {
                    recordListener.onFinished("UNKNOWN");
                }
                if (recordListenerAdapter != null) {
                    recordListenerAdapter.onFinished("UNKNOWN");
                }
            }
        });
    }

    /**
     * Releases the recorder initialized in onCameraCreatedWithState.
     */
    @Override
    public void onCameraReleased(@NonNull CameraContainer container) {
        mediaRecorder.release();
    }

    /**
     * Reports false; start and stop below do nothing, as recording is driven by startRecording and
     * stopRecording.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void start() {
        // Noop
    }

    @Override
    public void stop() {
        // Noop
    }

    /**
     * In state 2, closes writing first so no data reaches the recorder after stop, then stops it
     * on a separate thread and stays in 3 until the finished or canceled callback. In state 1 the
     * stop is deferred via stopPending; in 0 and 3 it is ignored.
     */
    @Override
    public synchronized void stopRecording() {
        if (state == 2) {
            state = 3;
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTVideoRecorderSoftware", "stopRecord() called");
            }
            stopWriting();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mediaRecorder.stop();
                }
            }, "MTVideoRecorderStopRecordThread").start();
        } else if (state == 1) {
            stopPending = true;
        }
    }

    /**
     * True while a recording is starting, running or stopping.
     */
    @Override
    public boolean canRecord() {
        return state != 0;
    }

    /**
     * Consumes stopPending and stops recording; onFrame calls it, outside writeLock, after the
     * first frame whose writeData returns 1.
     */
    protected void stopIfPending() {
        if (stopPending) {
            stopPending = false;
            if (CameraLog.isEnabled()) {
                CameraLog.warn("MTVideoRecorderSoftware", "Stop record width pending flag.");
            }
            stopRecording();
        }
    }

    /**
     * Readiness is just the component's enabled flag.
     */
    @Override
    public boolean isReady() {
        return isEnabled();
    }

    /**
     * Acts only in state 1, so a repeated start callback is ignored; opens writing before posting
     * focus and start notifications to the main thread.
     */
    protected synchronized void notifyRecordStart() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTVideoRecorderSoftware", "onRecordStart() called");
        }
        if (state == 1) {
            state = 2;
            startWriting();
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    enableContinuousVideoFocus();
                    if (recordListener != null) {
                        recordListener.onStart();
                    }
                    if (recordListenerAdapter != null) {
                        recordListenerAdapter.onStart();
                    }
                }
            });
        }
    }
}
