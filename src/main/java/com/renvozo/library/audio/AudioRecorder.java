package com.renvozo.library.audio;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Records PCM audio from AudioRecord on its own thread and hands each read buffer to the callback.
 * The lifecycle callbacks (start, stop, failures, permission) come on the main thread, the data on
 * the recording thread. Some systems deliver silence instead of refusing the microphone: a
 * recording that gives only zero bytes for the whole permission timeout counts as denied.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    public interface Callback<T> {
        void onStart();

        void onPermissionDenied();

        void onData(T buffer, int readSize);

        void onStop();

        void onError();

        void onStartFailed();
    }

    private final int audioSource;
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    private final Callback<byte[]> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    private volatile boolean running;
    private volatile boolean paused;
    private Thread thread;

    private AudioRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat,
                          Callback<byte[]> callback) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.callback = callback;
    }

    public static AudioRecorder create(int audioSource, int sampleRate, int channelConfig, int audioFormat,
                                       Callback<byte[]> callback) {
        return new AudioRecorder(audioSource, sampleRate, channelConfig, audioFormat, callback);
    }

    /**
     * Starts recording; permissionTimeoutMs is how long silence may last before the microphone
     * counts as refused. Calling it while recording does nothing.
     */
    public synchronized void start(final long permissionTimeoutMs) {
        if (running) {
            return;
        }
        running = true;
        paused = false;
        thread = new Thread("MTAudioRecorder") {
            @Override
            public void run() {
                record(permissionTimeoutMs);
            }
        };
        thread.start();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    /** Stops recording; onStop follows once the recording thread has ended. */
    public synchronized void release() {
        running = false;
        resume();
        thread = null;
    }

    private synchronized boolean isCurrent() {
        return thread == Thread.currentThread();
    }

    private void record(long permissionTimeoutMs) {
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (minSize <= 0) {
            minSize = 2048;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, minSize * 2);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                post(Event.START_FAILED);
                return;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                post(Event.PERMISSION_DENIED);
                return;
            }
            post(Event.START);
            byte[] buffer = new byte[minSize];
            long startTime = System.currentTimeMillis();
            boolean heard = false;
            while (running && isCurrent()) {
                synchronized (pauseLock) {
                    while (paused && running) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    post(Event.ERROR);
                    return;
                }
                if (!heard) {
                    for (int i = 0; i < read && !heard; i++) {
                        heard = buffer[i] != 0;
                    }
                    if (!heard && System.currentTimeMillis() - startTime > permissionTimeoutMs) {
                        post(Event.PERMISSION_DENIED);
                        return;
                    }
                }
                callback.onData(buffer, read);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "audio record failed", e);
            post(Event.START_FAILED);
        } finally {
            synchronized (this) {
                if (thread == Thread.currentThread()) {
                    running = false;
                }
            }
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                record.release();
                post(Event.STOP);
            }
        }
    }

    private enum Event { START, STOP, ERROR, START_FAILED, PERMISSION_DENIED }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case START:
                        callback.onStart();
                        break;
                    case STOP:
                        callback.onStop();
                        break;
                    case ERROR:
                        callback.onError();
                        break;
                    case START_FAILED:
                        callback.onStartFailed();
                        break;
                    default:
                        callback.onPermissionDenied();
                        break;
                }
            }
        });
    }
}
