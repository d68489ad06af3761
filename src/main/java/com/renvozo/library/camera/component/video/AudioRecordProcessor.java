/*
 * Captures microphone PCM at 44100 Hz through AudioRecorder and passes each chunk to the
 * registered RecordCallbacks, optionally routing it first through an AudioTempoUtils processor for
 * speed/pitch change, Bezier time stamping or time skipping. Camera lifecycle callbacks drive it:
 * onCameraCreatedWithState supplies the Context that the permission check needs, onCameraCreated
 * starts recording and onCameraDestroyed stops it. startRecord launches both the recorder and a
 * pacing thread that tracks wall-clock time; when ignoreCallbacks is set, that thread sends the
 * start, stop and error notifications itself and feeds silent buffers in place of recorder data.
 * recordLock coordinates pause and resume with that thread, and speedLock guards the processor
 * against being swapped while audio is running through it.
 */
package com.renvozo.library.camera.component.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.FloatRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;

import com.renvozo.library.audio.AudioRecorder;
import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.library.camera.listener.PermissionListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.flycamera.AudioDurationUtils;
import com.renvozo.media.utils.AudioTempoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 音频录制器
 */

public final class AudioRecordProcessor implements PermissionListener, CameraLayoutListener {

    /**
     * Contract for consumers of recorded audio: onAudioData receives a buffer, the count of usable
     * bytes in it, and the raw read size that produced it; a size of -1 is sent in skip-time mode
     * when the processor returned nothing.
     */
    interface RecordCallback {
        @WorkerThread
        void onAudioData(byte[] buffer, int size, int encodeSize);

        @MainThread
        void onRecordStart();

        @MainThread
        void onRecordStop();

        @MainThread
        void onRecordError();
    }

    private static final String TAG = "MTAudioProcessor";
    /**
     * -1 means the pacing clock has not started; the record thread sets it on its first tick and
     * resets it to -1 after a resume and when the loop ends.
     */
    private long lastSystemTimeMs = -1;
    /**
     * Microseconds of elapsed time already covered by whole buffers since the clock started; the
     * pacing loop advances it by bufferDurationUs per buffer.
     */
    private long timeOffsetUs = 0;
    /**
     * Allocated by the record thread and never written, so it holds only zeros; in ignoreCallbacks
     * mode it is dispatched as silence.
     */
    private byte[] audioBuffer;
    /**
     * Time span the pacing loop assigns to one audioBuffer, used both to decide how many buffers
     * are due and how long to sleep.
     */
    private long bufferDurationUs;
    /**
     * Written by startRecord/stopRecord on the caller's thread and read by the record thread on
     * each loop pass, so it is volatile to make a stop visible there.
     */
    private volatile boolean running;
    private Thread recordThread;
    private AudioRecorder audioRecorder;
    private List<RecordCallback> recordCallbacks;
    private List<PermissionListener> permissionListeners;
    private Context context;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    /**
     * Fixed rate shared by the recorder, the minimum buffer size query, the buffer duration and
     * every tempo processor setup.
     */
    public int getSampleRate() {
        return 44100;
    }


    private CameraController cameraController;

    @Override
    public void bindController(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    /**
     * When true, AudioRecorder callbacks are ignored and the record thread itself reports start,
     * stop and failure on mainHandler and posts silent buffers; when false the thread only keeps
     * its clock and dispatches nothing.
     */
    private boolean ignoreCallbacks = false;

    void setIgnoreCallbacks(boolean b) {
        this.ignoreCallbacks = b;
    }

    /**
     * Copies channel settings from the builder; a null builder listener is skipped by
     * addPermissionListener.
     */
    private AudioRecordProcessor(Builder builder) {
        recordCallbacks = new ArrayList<>();
        permissionListeners = new ArrayList<>();
        channelConfig = builder.channelConfig;
        channelCount = builder.channelCount;
        addPermissionListener(builder.listener);
    }

    /**
     * Null and already registered callbacks are ignored, so each callback appears once and is
     * called in registration order.
     */
    void addRecordCallback(final RecordCallback recordCallback) {
        if (recordCallback != null && !recordCallbacks.contains(recordCallback)) {
            recordCallbacks.add(recordCallback);
        }
    }

    void addPermissionListener(final PermissionListener permissionListener) {
        if (permissionListener != null && !permissionListeners.contains(permissionListener)) {
            permissionListeners.add(permissionListener);
        }
    }

    /**
     * Called from the AudioRecorder data callback, from runnables posted to mainHandler, and from
     * releaseSpeedProcessor on whatever thread calls stopRecord.
     */
    @WorkerThread
    private void dispatchAudioData(byte[] buffer, int size, int encodeSize) {
        for (int i = 0; i < recordCallbacks.size(); i++) {
            recordCallbacks.get(i).onAudioData(buffer, size, encodeSize);
        }
    }

    /**
     * Uses the Context captured in onCameraCreatedWithState, so that callback has to run before
     * any startRecord call.
     */
    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Finds the position of RECORD_AUDIO in the request (the last one if it appears twice) and
     * starts recording only if that result is a grant; a denial or an absent entry does nothing
     * here.
     */
    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions,
                                   @NonNull int[] grantResults) {
        int index = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                index = i;
            }
        }
        if (index != -1 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        }
    }


    @Override
    public void onCameraCreatedWithState(CameraContainer container, Bundle savedState) {
        // Stores the Context that hasRecordPermission needs; onCameraCreated, which starts
        // recording, relies on this having run first.
        context = container.getContext();
    }

    @Override
    public void onLayoutCreated(CameraContainer container, MTCameraLayout cameraLayout, Bundle savedState) {

    }

    @Override
    public void onCameraCreated(@NonNull CameraContainer container) {
        // Recording starts as soon as the camera exists; without the permission startRecord only
        // logs and returns.
        startRecord();
    }

    @Override
    public void onCameraResumed(CameraContainer container) {
    }

    @Override
    public void onCameraPaused(CameraContainer container) {
    }

    @Override
    public void onCameraReleased(CameraContainer container) {
    }

    @Override
    public void onCameraDestroyed(@NonNull CameraContainer container) {
        // Releases the recorder, ends the record thread and flushes any speed processor.
        stopRecord();
    }

    @Override
    public void onCameraSaveState(CameraContainer container, Bundle outStateToSave) {
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * all posted notifications and silent buffers run on that thread.
     */
    private Handler mainHandler = new Handler();

    /**
     * Clears the recording flag before telling each permission listener, so isRecording reports
     * false from then on.
     */
    @MainThread
    private void onPermissionDenied() {
        if (CameraLog.isEnabled()) {
            CameraLog.warn(TAG, "Audio permission denied by the fucking permission manager!");
        }
        recording = false;
        for (PermissionListener listener : permissionListeners) {
            listener.onPermissionDenied();
        }
    }

    @MainThread
    private void onRecordStarted() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "On audio record start.");
        }
        for (int i = 0; i < recordCallbacks.size(); i++) {
            recordCallbacks.get(i).onRecordStart();
        }
    }

    @MainThread
    private void onRecordFailed() {
        if (CameraLog.isEnabled()) {
            CameraLog.error(TAG, "On audio record error.");
        }
        for (int i = 0; i < recordCallbacks.size(); i++) {
            recordCallbacks.get(i).onRecordError();
        }
    }

    @MainThread
    private void onRecordStopped() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "On audio record stop.");
        }
        for (int i = 0; i < recordCallbacks.size(); i++) {
            recordCallbacks.get(i).onRecordStop();
        }
    }

    /**
     * Creates and starts a microphone recorder with the processor's sample rate, channel and
     * encoding; each lifecycle callback is forwarded only while ignoreCallbacks is false.
     */
    private void startAudioRecorder() {
        audioRecorder = AudioRecorder.create(
                MediaRecorder.AudioSource.MIC,
                getSampleRate(),
                getChannelConfig(),
                getAudioFormat(),

                new AudioRecorder.Callback<byte[]>() {
                    @MainThread
                    @Override
                    public void onStart() {
                        if (!ignoreCallbacks) {
                            onRecordStarted();
                        }
                    }

                    @MainThread
                    @Override
                    public void onPermissionDenied() {
                        if (!ignoreCallbacks) {
                            AudioRecordProcessor.this.onPermissionDenied();
                        }
                    }

                    @WorkerThread
                    @Override
                    public void onData(byte[] buffer, int readSize) {
                        // Negative error codes from the read are dropped; the processor is used
                        // only when one exists and an effect is active: a speed or pitch other
                        // than 1.0, skip time, or time stamping together with enableStampSpeed.
                        if (!ignoreCallbacks && readSize != AudioRecord.ERROR_INVALID_OPERATION &&
                                readSize != AudioRecord.ERROR_BAD_VALUE) {
                            //进行音频变速处理
                            if (speedProcessor != null && (speed != 1.0f || pitch != 1.0f ||
                                    (timeStampEnabled && stampSpeedEnabled) || skipTimeEnabled)) {
                                final byte[] out;
                                // The processor can be released and nulled on another thread, so
                                // it is checked again under speedLock before transfer, and the
                                // output is kept in processedAudio under the same lock.
                                synchronized (speedLock) {
                                    out = speedProcessor != null
                                            ? speedProcessor.transfer(buffer, readSize) : null;
                                    processedAudio = out;
                                }
                                // Processed bytes go out with their own length and the raw
                                // readSize as encodeSize; an empty result in skip-time mode sends
                                // the raw buffer with size -1 so consumers can keep timestamps in
                                // order.
                                if (out != null && out.length != 0) {
                                    dispatchAudioData(out, out.length, readSize);
                                } else if (skipTimeEnabled) {
                                    //如果跳时间处理返回值为null或者0，时间戳会出现混乱，需要特殊处理
                                    dispatchAudioData(buffer, -1, readSize);
                                } else {
                                    // The processor returned nothing and skip time is off, so the
                                    // unprocessed input is passed through unchanged.
                                    dispatchAudioData(buffer, readSize, readSize);
                                }
                            } else {
                                dispatchAudioData(buffer, readSize, readSize);
                            }


                        }
                    }

                    @MainThread
                    @Override
                    public void onStop() {
                        if (!ignoreCallbacks) {
                            onRecordStopped();
                        }
                    }

                    @MainThread
                    @Override
                    public void onError() {
                        if (!ignoreCallbacks) {
                            onRecordFailed();
                        }
                    }

                    @MainThread
                    @Override
                    public void onStartFailed() {
                        if (!ignoreCallbacks) {
                            onRecordFailed();
                        }
                    }
                });
        audioRecorder.start(3000L);
    }

    /**
     * Starts a thread that paces in wall-clock time, one buffer span per step; in ignoreCallbacks
     * mode it stands in for the recorder.
     */
    private void startRecordThread() {
        recordThread = new Thread("MTRecordAudioTrackThread") {
            @Override
            public void run() {
                try {
                    // Sized from the platform's minimum record buffer for the same rate, channel
                    // and format the recorder uses.
                    int bufferSize =
                            AudioRecord.getMinBufferSize(getSampleRate(), getChannelConfig(), getAudioFormat());
                    audioBuffer = new byte[bufferSize];

                    // Derives how much time one buffer represents; the loop below dispatches one
                    // buffer per span that has elapsed.
                    bufferDurationUs = AudioDurationUtils.computeDurationUs(bufferSize, 2, getSampleRate(), 1);
                    // In ignoreCallbacks mode the recorder's onStart is ignored, so the thread
                    // announces the start itself on mainHandler.
                    if (ignoreCallbacks) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onRecordStarted();
                            }
                        });
                    }
                    // Runs until stopRecord clears running; the flag is checked once per pass,
                    // after the sleep.
                    while (running) {
                        synchronized (recordLock) {
                            // 暂停
                            if (paused) {
                                // Blocks until resumeRecord or stopRecord calls notifyAll; the
                                // clock is then reset so the paused interval is not counted as
                                // audio that is owed.
                                recordLock.wait();
                                // 恢复
                                timeOffsetUs = 0;
                                lastSystemTimeMs = -1;
                            }
                        }

                        final long elapsedUs;
                        // First tick after a start or resume: the clock is anchored now and
                        // nothing is owed yet.
                        if (lastSystemTimeMs < 0) {
                            lastSystemTimeMs = System.currentTimeMillis();
                            timeOffsetUs = 0L;
                            elapsedUs = 0;
                        } else {
                            elapsedUs = (System.currentTimeMillis() - lastSystemTimeMs) * 1000;
                        }
                        // Time owed but not yet covered by buffers; for example with a 20000 µs
                        // buffer, elapsed 50000 µs and offset 0, two buffers are due, the offset
                        // becomes 40000 and 10000 µs are left over.
                        long needAudioLeftUs = elapsedUs - timeOffsetUs;
                        while (needAudioLeftUs >= bufferDurationUs) {
                            // Only ignoreCallbacks mode posts silent buffers; otherwise the loop
                            // just advances the offset so the clock stays in step.
                            if (ignoreCallbacks) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dispatchAudioData(audioBuffer, audioBuffer.length,
                                                audioBuffer.length);
                                    }
                                });
                            }
                            needAudioLeftUs -= bufferDurationUs;
                            timeOffsetUs += bufferDurationUs;
                        }
                        // 等待到下一个缓冲区的时间
                        long waitUs = bufferDurationUs - needAudioLeftUs;
                        // Sleeps until the next buffer is due; in the example above, 20000 − 10000
                        // = 10000 µs, which is 10 ms. An interrupt is printed and the loop
                        // continues.
                        try {
                            Thread.sleep(waitUs / 1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Clears the clock so a later start begins from a fresh anchor.
                    timeOffsetUs = 0;
                    lastSystemTimeMs = -1;
                    if (ignoreCallbacks) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onRecordStopped();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception ends the thread; a failure is reported to callbacks only in
                    // ignoreCallbacks mode, since otherwise the recorder reports errors.
                    e.printStackTrace();
                    if (ignoreCallbacks) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onRecordFailed();
                            }
                        });
                    }
                }
            }

        };
        recordThread.start();
    }

    private boolean paused;
    private boolean recording;

    /**
     * Checks the permission live as well, so a permission revoked after start makes this false
     * even while the flag is still set.
     */
    public boolean isRecording() {
        return recording && hasRecordPermission();
    }

    private final Object recordLock = new Object();

    /**
     * Does nothing if the permission is missing; the running guard makes repeated calls start only
     * one recorder and one thread.
     */
    public void startRecord() {
        if (!hasRecordPermission()) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, "Failed to start record as audio permission denied at runtime.");
            }
            return;
        }
        if (!running) {
            recording = true;
            running = true;
            startAudioRecorder();
            startRecordThread();
        }
    }

    /**
     * Pauses the recorder and sets paused under recordLock; the record thread sees the flag at its
     * next pass and waits on the lock. paused is set even when no recorder exists.
     */
    public void pauseRecord() {
        synchronized (recordLock) {
            if (audioRecorder != null) {
                audioRecorder.pause();
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "pauseRecord AudioRecorder");
                }
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "pauseRecord AudioRecorder is null");
                }
            }
            paused = true;
        }
    }

    /**
     * Clears paused and wakes the waiting record thread under the same lock, so the wakeup cannot
     * slip in between the thread's check and its wait.
     */
    public void resumeRecord() {
        synchronized (recordLock) {
            if (audioRecorder != null) {
                audioRecorder.resume();
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "resumeRecord AudioRecorder");
                }
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, "resumeRecord AudioRecorder is null");
                }
            }
            paused = false;
            recordLock.notifyAll();
        }
    }


    /**
     * Order matters: the recorder is released, running is cleared, a paused record thread is woken
     * so it can see the stop and exit, and only then is the speed processor flushed.
     */
    public void stopRecord() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Stop record audio.");
        }

        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        running = false;
        recording = false;
        synchronized (recordLock) {
            recordLock.notifyAll();
        }
        releaseSpeedProcessor();
    }


    /***
     *音频变速部分
     * */
    private AudioTempoUtils speedProcessor;
    /**
     * Last processor output, written only under speedLock by the data callback and the flush in
     * releaseSpeedProcessor.
     */
    private byte[] processedAudio;
    //保护变速处理的锁
    private final Object speedLock = new Object();
    private int channelCount = 1;
    /**
     * Effect flags read by the data callback to decide routing; releaseSpeedProcessor puts all of
     * them back to their neutral values.
     */
    private float speed = 1.0f;
    private float pitch = 1.0f;
    private boolean timeStampEnabled = false;
    private boolean stampSpeedEnabled = false;
    private boolean skipTimeEnabled = false;

    /**
     * No setters are present, so build uses mono, one channel and a null listener; the null
     * listener is skipped by the constructor.
     */
    public static final class Builder {
        private PermissionListener listener;
        private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        private int channelCount = 1;

        public AudioRecordProcessor build() {
            return new AudioRecordProcessor(this);
        }
    }

    /**
     * Clears the effect flags first so new data bypasses the processor, then under speedLock
     * flushes what the processor still holds, dispatches it with encodeSize 0, and releases it.
     */
    protected void releaseSpeedProcessor() {
        speed = 1.0f;
        pitch = 1.0f;
        timeStampEnabled = false;
        stampSpeedEnabled = false;
        skipTimeEnabled = false;
        if (speedProcessor != null) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "release record speed.");
            }
            synchronized (speedLock) {
                processedAudio = speedProcessor.flush();
                if (processedAudio != null && processedAudio.length > 0) {
                    dispatchAudioData(processedAudio, processedAudio.length, 0);
                }
                speedProcessor.release();
                speedProcessor = null;
            }
        }
    }


    /**
     * Unlike releaseSpeedProcessor this drops any buffered output without flushing and leaves the
     * effect flags as they are.
     */
    private void releaseOldSpeedProcessor() {
        synchronized (speedLock) {
            if (speedProcessor != null) {
                speedProcessor.release();
                speedProcessor = null;
            }
        }
    }

    public interface PermissionListener {
        /**
         * 音频权限被拒时回调
         */
        void onPermissionDenied();
    }

    /**
     * 音频录制变速
     *
     * @param speedRate 音频录制变速速率
     * @param pitchRate 音频录制变调
     */
    public void startSpeedRecord(@FloatRange(from = 0.5, to = 2.0) float speedRate,
                                 @FloatRange(from = 0.25, to = 2.0) final float pitchRate) {
        // Both rates at exactly 1.0 mean no change, so nothing is created; for example speed 1.5
        // with pitch 1.0 replaces any existing processor with a speed processor.
        if (speedRate != 1.0f || pitchRate != 1.0f) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "start record speed. speed:" + speedRate + " pitch:" + pitchRate);
            }
            releaseOldSpeedProcessor();
            speedProcessor = new AudioTempoUtils();
            speedProcessor.setInAudioParam(channelCountOf(this), getSampleRate(), getAudioFormat());
            speedProcessor.setRecordRate(speedRate);
            speedProcessor.setRecordPitch(pitchRate);
            speedProcessor.init();
            speedProcessor.setLogLevel(channelCount);
            speed = speedRate;
            pitch = pitchRate;
        }
    }

    /**
     * Time stamping alone does not route audio through the processor; the data callback requires
     * this flag together with timeStampEnabled.
     */
    public void enableStampSpeed() {
        stampSpeedEnabled = true;
    }

    /**
     * 音频录制时间戳处理，x1/y1/x2/y2 为贝塞尔曲线控制点
     */
    public void startTimeStampRecord(long duration, float x1, float y1, float x2, float y2) {
        // All-zero arguments are treated as no time stamping and leave any current processor in
        // place.
        if (duration != 0 || x1 != 0 || y1 != 0 || x2 != 0 || y2 != 0) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "start record time stamper.");
                CameraLog.debug(TAG, "x1:" + x1 + " y1:" + y1 + " x2:" + x2 + " y2:" + y2);
            }
            releaseOldSpeedProcessor();
            speedProcessor = new AudioTempoUtils();
            speedProcessor.setInAudioParam(channelCountOf(this), getSampleRate(), getAudioFormat());
            speedProcessor.setOutDataLimitDuration(duration);
            speedProcessor.setNonlinearBezierParam(x1, y1, x2, y2, 0.002F);
            speedProcessor.init();
            speedProcessor.setLogLevel(channelCount);
            timeStampEnabled = true;
        }
    }

    /**
     * 音频录制跳时间
     */
    public void startSkipTimeRecord(final ArrayList<RecordComponent.SkipTimeValue> skipTimeArray) {
        if (skipTimeArray != null && skipTimeArray.size() != 0) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "start record skip time stamper.");
            }
            // Flattens the ranges into start/end pairs in seconds; for example ranges {1500, 3000}
            // and {5000, 6000} ms give [1.5, 3.0, 5.0, 6.0], and the array length (2 per range) is
            // passed with it.
            float[] skipTimeArrayData = new float[skipTimeArray.size() * 2];
            for (int i = 0; i < skipTimeArray.size(); i++) {
                final RecordComponent.SkipTimeValue val = skipTimeArray.get(i);
                //音频跳时间需要传递秒
                skipTimeArrayData[i * 2] = val.getStartTime() / 1000.0f;
                skipTimeArrayData[i * 2 + 1] = val.getEndTime() / 1000.0f;
            }
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "skip time:" + Arrays.toString(skipTimeArrayData));
            }
            releaseOldSpeedProcessor();
            speedProcessor = new AudioTempoUtils();
            speedProcessor.setInAudioParam(channelCountOf(this), getSampleRate(), getAudioFormat());
            speedProcessor.setDropFrame(skipTimeArrayData, skipTimeArrayData.length);
            speedProcessor.init();
            speedProcessor.setLogLevel(channelCount);
            skipTimeEnabled = true;
        }
    }


    /**
     * Maps stereo to 2 channels and mono or any other configuration to 1.
     */
    private int channelCountOf(final AudioRecordProcessor audioProcessor) {
        int channelCount = 1;
        switch (audioProcessor.getChannelConfig()) {
            case AudioFormat.CHANNEL_IN_MONO:
                channelCount = 1;
                break;
            case AudioFormat.CHANNEL_IN_STEREO:
                channelCount = 2;
                break;
            default:
                break;
        }
        return channelCount;
    }

}
