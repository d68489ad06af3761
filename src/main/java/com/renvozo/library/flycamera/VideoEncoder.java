package com.renvozo.library.flycamera;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Hardware recorder: H.264 video from the encoder's input surface (the render engine draws each
 * frame into it and calls encodeFrame) and, with audio enabled, AAC audio from the PCM that
 * writeAudioData hands in, both muxed into one MP4 file. start() sets the encoders up
 * (RecordListener.onPrepare and Callback.onPrepared, then onStart and VideoListener.onVideoStart);
 * stop() ends the file (VideoListener.onVideoStop, then RecordListener.onStop and Callback.onStop).
 * Results: 0 on success, {@link #ERROR_PREPARE} when the encoders or the file can't be set up,
 * {@link #ERROR_NO_FRAME} when a recording stops before any frame was encoded,
 * {@link #ERROR_NOT_STARTED} when stop() finds no recording, {@link #RESULT_MAX_DURATION} when the
 * recording stopped itself at the maximum duration.
 */
@TargetApi(18)
public class VideoEncoder {
    private static final String TAG = "FLY_VideoEncoder";
    private static final String MIME_TYPE = "video/avc";
    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";

    public static final int RESULT_OK = 0;
    public static final int ERROR_PREPARE = -1;
    public static final int ERROR_NO_FRAME = 2;
    public static final int ERROR_NOT_STARTED = 3;
    public static final int RESULT_MAX_DURATION = 7;

    /** Frames come from the encoder's input surface (the only encode mode). */
    public static final int ENCODE_MODE_SURFACE = 1;
    /** Video and audio go into one MP4 file (the only record mode). */
    public static final int RECORD_MODE_FILE = 1;

    /** Encoded samples kept while the file waits for its tracks; past this it starts with those known. */
    private static final int MAX_PENDING_SAMPLES = 300;

    public interface RecordListener {
        void onReady();

        void onStart(int result);

        void onPrepare(int result);

        void onProgress(long time, long videoTime);

        void onStop(int result);
    }

    public interface VideoListener {
        void onVideoStart();

        void onVideoStop();
    }

    /** What the recording component hears; times in microseconds. */
    public interface Callback {
        void onFirstFrameAvailable();

        void onProgress(long timeUs, long totalTimeUs);

        void onStart(int result);

        void onStop(int result);

        void onPrepared(int result);
    }

    /** Start and end of the time-stamped (retimed) part of a recording. */
    public interface TimeStampCallback {
        void onStampStart();

        void onStampEnd();
    }

    private RecordListener recordListener;
    private VideoListener videoListener;
    private Callback callback;
    private TimeStampCallback timeStampCallback;
    private String outputPath;
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private int videoBitRate = 0;
    private int frameRate = 30;
    private boolean audioEnabled;
    private long maxDuration = -1;
    private int channelCount = 1;
    private int sampleRate = 44100;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int encodeMode = ENCODE_MODE_SURFACE;
    private int recordMode = RECORD_MODE_FILE;
    private boolean preloadEnabled;
    private MediaCodec preloadedEncoder;

    private MediaCodec encoder;
    private MediaCodec audioEncoder;
    private MediaMuxer muxer;
    private Surface surface;
    private int trackIndex = -1;
    private int audioTrackIndex = -1;
    private MediaFormat videoOutputFormat;
    private MediaFormat audioOutputFormat;
    private final List<PendingSample> pendingSamples = new ArrayList<>();
    private boolean muxerStarted;
    private volatile boolean recording;
    private long firstFrameUs = -1;
    private long lastFrameUs;
    private long audioBytes;
    private int encodedFrames;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

    private static class PendingSample {
        final boolean audio;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        PendingSample(boolean audio, ByteBuffer source, MediaCodec.BufferInfo sourceInfo) {
            this.audio = audio;
            data = ByteBuffer.allocate(sourceInfo.size);
            data.put(source);
            data.flip();
            info.set(0, sourceInfo.size, sourceInfo.presentationTimeUs, sourceInfo.flags);
        }
    }

    /** Resets the recorder to its idle state. */
    public void prepare() {
        recording = false;
        firstFrameUs = -1;
        lastFrameUs = 0;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
        if (listener != null) {
            listener.onReady();
        }
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTimeStampCallback(TimeStampCallback timeStampCallback) {
        this.timeStampCallback = timeStampCallback;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** PCM encoding of the audio handed to writeAudioData, an {@link AudioFormat} ENCODING_ value. */
    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setEncodeMode(int encodeMode) {
        this.encodeMode = encodeMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    /** With preloading on, a video encoder is kept created between recordings, so start() is quicker. */
    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
        if (!preloadEnabled) {
            releasePreloaded();
        }
    }

    /** Creates the video encoder of the next recording now, if preloading is on. */
    public synchronized void preload() {
        if (!preloadEnabled || preloadedEncoder != null || recording) {
            return;
        }
        try {
            preloadedEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "preload encoder failed", e);
            preloadedEncoder = null;
        }
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public IntPoint getVideoSize() {
        return new IntPoint(videoWidth, videoHeight);
    }

    public void setVideoBitRate(int bitRate) {
        videoBitRate = bitRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /** Longest recording in milliseconds; 0 or less records until stop(). */
    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public Surface getSurface() {
        return surface;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start() {
        int result = RESULT_OK;
        synchronized (this) {
            if (recording || encoder != null) {
                return;
            }
            try {
                if (outputPath == null) {
                    throw new IOException("no output path");
                }
                if (encodeMode != ENCODE_MODE_SURFACE || recordMode != RECORD_MODE_FILE) {
                    throw new IOException("unsupported mode " + encodeMode + "/" + recordMode);
                }
                MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, videoWidth, videoHeight);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger(MediaFormat.KEY_BIT_RATE,
                        videoBitRate > 0 ? videoBitRate : (int) (6.5 * videoWidth * videoHeight));
                format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate > 0 ? frameRate : 30);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                encoder = preloadedEncoder != null ? preloadedEncoder : MediaCodec.createEncoderByType(MIME_TYPE);
                preloadedEncoder = null;
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                surface = encoder.createInputSurface();
                encoder.start();
                if (audioEnabled) {
                    MediaFormat audio = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, sampleRate, channelCount);
                    audio.setInteger(MediaFormat.KEY_PCM_ENCODING, audioFormat);
                    audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    audio.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channelCount);
                    audioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
                    audioEncoder.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    audioEncoder.start();
                }
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                trackIndex = -1;
                audioTrackIndex = -1;
                videoOutputFormat = null;
                audioOutputFormat = null;
                pendingSamples.clear();
                muxerStarted = false;
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "prepare encoder failed", e);
                releaseEncoder();
                result = ERROR_PREPARE;
            }
            if (result == RESULT_OK) {
                recording = true;
                firstFrameUs = -1;
                lastFrameUs = 0;
                audioBytes = 0;
                encodedFrames = 0;
            }
        }
        if (recordListener != null) {
            recordListener.onPrepare(result);
        }
        if (callback != null) {
            callback.onPrepared(result);
        }
        if (result != RESULT_OK) {
            return;
        }
        if (recordListener != null) {
            recordListener.onStart(RESULT_OK);
        }
        if (callback != null) {
            callback.onStart(RESULT_OK);
        }
        if (videoListener != null) {
            videoListener.onVideoStart();
        }
    }

    /**
     * Called after a frame was drawn into the input surface; timeUs is its presentation time.
     * Stops the recording once the maximum duration is reached.
     */
    public void encodeFrame(long timeUs) {
        boolean first;
        long frameUs;
        synchronized (this) {
            if (!recording || encoder == null) {
                return;
            }
            if (firstFrameUs < 0) {
                firstFrameUs = timeUs;
            }
            lastFrameUs = timeUs - firstFrameUs;
            frameUs = lastFrameUs;
            first = encodedFrames == 0;
            encodedFrames++;
            drain(encoder, false, false);
        }
        if (first) {
            if (callback != null) {
                callback.onFirstFrameAvailable();
            }
            if (timeStampCallback != null) {
                timeStampCallback.onStampStart();
            }
        }
        if (recordListener != null) {
            recordListener.onProgress(frameUs / 1000, frameUs / 1000);
        }
        if (callback != null) {
            callback.onProgress(frameUs, frameUs);
        }
        if (maxDuration > 0 && frameUs / 1000 >= maxDuration) {
            stop(RESULT_MAX_DURATION);
        }
    }

    /**
     * Encodes size bytes of PCM audio (as set by setAudioFormat, setSampleRate and setChannelCount)
     * while a recording with audio runs; the samples' times follow from the amount encoded. A size
     * of 0 or less (audio the speed effect dropped) adds nothing. rawSize is what the microphone
     * read for it.
     */
    public synchronized void writeAudioData(byte[] data, int size, int rawSize) {
        if (!recording || audioEncoder == null || data == null || size <= 0) {
            return;
        }
        int bytesPerSample = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1
                : audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        int offset = 0;
        try {
            while (offset < size) {
                int index = audioEncoder.dequeueInputBuffer(10000);
                if (index < 0) {
                    // the encoder is behind: the rest of this buffer is dropped
                    break;
                }
                ByteBuffer input = audioEncoder.getInputBuffer(index);
                input.clear();
                int count = Math.min(input.remaining(), size - offset);
                input.put(data, offset, count);
                long timeUs = AudioDurationUtils.computeDurationUs((int) Math.min(Integer.MAX_VALUE, audioBytes),
                        bytesPerSample, sampleRate, channelCount);
                audioEncoder.queueInputBuffer(index, 0, count, timeUs, 0);
                audioBytes += count;
                offset += count;
                drain(audioEncoder, true, false);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "encode audio failed", e);
        }
    }

    public void stop() {
        stop(RESULT_OK);
    }

    private void stop(int stopResult) {
        int result = stopResult;
        synchronized (this) {
            if (!recording) {
                result = ERROR_NOT_STARTED;
            } else {
                recording = false;
            }
        }
        if (result == ERROR_NOT_STARTED) {
            if (callback != null) {
                callback.onStop(ERROR_NOT_STARTED);
            }
            return;
        }
        if (videoListener != null) {
            videoListener.onVideoStop();
        }
        synchronized (this) {
            try {
                encoder.signalEndOfInputStream();
                drain(encoder, false, true);
                if (audioEncoder != null) {
                    int index = audioEncoder.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        audioEncoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        drain(audioEncoder, true, true);
                    }
                }
                if (!muxerStarted && videoOutputFormat != null) {
                    // no sound came: the file gets the tracks it has
                    startMuxer();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "stop encoder failed", e);
                result = ERROR_PREPARE;
            }
            if (encodedFrames == 0 || !muxerStarted) {
                result = ERROR_NO_FRAME;
            }
            releaseEncoder();
        }
        if (timeStampCallback != null) {
            timeStampCallback.onStampEnd();
        }
        if (recordListener != null) {
            recordListener.onStop(result);
        }
        if (callback != null) {
            callback.onStop(result);
        }
        preload();
    }

    public void release() {
        if (recording) {
            stop();
        }
        synchronized (this) {
            releaseEncoder();
            releasePreloaded();
        }
    }

    private void drain(MediaCodec codec, boolean audio, boolean endOfStream) {
        MediaCodec.BufferInfo info = audio ? audioBufferInfo : bufferInfo;
        int tries = endOfStream ? 100 : 1;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (--tries <= 0) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (audio) {
                    audioOutputFormat = codec.getOutputFormat();
                } else {
                    videoOutputFormat = codec.getOutputFormat();
                }
                if (!muxerStarted && videoOutputFormat != null && (audioEncoder == null || audioOutputFormat != null)) {
                    startMuxer();
                }
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                if (info.size != 0 && data != null) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    writeSample(audio, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else {
                return;
            }
        }
    }

    private void writeSample(boolean audio, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (muxerStarted) {
            int track = audio ? audioTrackIndex : trackIndex;
            if (track >= 0) {
                muxer.writeSampleData(track, data, info);
            }
            return;
        }
        pendingSamples.add(new PendingSample(audio, data, info));
        if (pendingSamples.size() > MAX_PENDING_SAMPLES && videoOutputFormat != null) {
            startMuxer();
        }
    }

    /** Adds the tracks whose format is known, starts the file and writes what waited for it. */
    private void startMuxer() {
        if (videoOutputFormat != null) {
            trackIndex = muxer.addTrack(videoOutputFormat);
        }
        if (audioOutputFormat != null) {
            audioTrackIndex = muxer.addTrack(audioOutputFormat);
        }
        muxer.start();
        muxerStarted = true;
        for (PendingSample sample : pendingSamples) {
            int track = sample.audio ? audioTrackIndex : trackIndex;
            if (track >= 0) {
                muxer.writeSampleData(track, sample.data, sample.info);
            }
        }
        pendingSamples.clear();
    }

    private void releaseEncoder() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            encoder.release();
            encoder = null;
        }
        if (audioEncoder != null) {
            try {
                audioEncoder.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            audioEncoder.release();
            audioEncoder = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "stop muxer failed", e);
            }
            muxer.release();
            muxer = null;
        }
        muxerStarted = false;
        pendingSamples.clear();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void releasePreloaded() {
        if (preloadedEncoder != null) {
            preloadedEncoder.release();
            preloadedEncoder = null;
        }
    }
}
