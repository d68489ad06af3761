package com.renvozo.media.mediarecord.softrecord;

/**
 * Stand-in for the media engine's software (ffmpeg) video recorder. The native encoder is not
 * part of the build: the settings are kept, prepare() and start() answer ERROR_NO_ENGINE, so a
 * software recording fails the way a device without the encoder does, and writeData writes nothing.
 */
public class MediaRecorder {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_ENGINE = -1;

    public interface RecordStateListener {
        void onMediaRecordStarted(MediaRecorder recorder);

        void onMediaRecordProgressChanged(MediaRecorder recorder, int progress);

        void onMediaRecordFinished(MediaRecorder recorder);

        void onMediaRecordCanceled(MediaRecorder recorder);
    }

    private RecordStateListener listener;
    private String outputPath;
    private int inputWidth;
    private int inputHeight;
    private int outputWidth;
    private int outputHeight;
    private int rotation;
    private float speed = 1f;
    private int videoBitrate;

    public void initialize() {
        // nothing to load without the engine
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setInputSize(int width, int height, int bytesPerPixel) {
        inputWidth = width;
        inputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setCropRect(int x, int y, int width, int height) {
        // kept by the engine only
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVideoBitrate(int kbps) {
        videoBitrate = kbps;
    }

    public void setAudioInputFormat(int channelCount, int sampleRate, int encoding) {
        // kept by the engine only
    }

    public void setAudioOutputFormat(int channelCount, int sampleRate, int encoding) {
        // kept by the engine only
    }

    public void setOption(int option) {
        // kept by the engine only
    }

    public void setOption(float audioPitch) {
        // kept by the engine only
    }

    public int prepare() {
        return ERROR_NO_ENGINE;
    }

    public int start() {
        return ERROR_NO_ENGINE;
    }

    public int writeData(byte[] data, int size, int type, long timeMs) {
        return ERROR_NO_ENGINE;
    }

    public void stop() {
        if (listener != null) {
            listener.onMediaRecordCanceled(this);
        }
    }

    public void release() {
        listener = null;
    }
}
