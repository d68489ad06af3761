package com.renvozo.library.flycamera;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hardware H.264 recorder: the render engine draws each frame into the encoder's input surface
 * and calls encodeFrame, which moves the encoded output into an MP4 file. start() sets the
 * encoder up (RecordListener.onPrepare, then onStart and VideoListener.onVideoStart); stop() ends
 * the file (VideoListener.onVideoStop, then RecordListener.onStop). Results are 0 on success and
 * negative on failure.
 */
@TargetApi(18)
public class VideoRecorder {
    private static final String TAG = "FLY_VideoRecorder";
    private static final String MIME_TYPE = "video/avc";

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

    private RecordListener recordListener;
    private VideoListener videoListener;
    private String outputPath;
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private int videoBitRate = 0;
    private int frameRate = 30;
    private boolean audioEnabled;
    private long maxDuration = -1;

    private MediaCodec encoder;
    private MediaMuxer muxer;
    private Surface surface;
    private int trackIndex = -1;
    private boolean muxerStarted;
    private volatile boolean recording;
    private long firstFrameUs = -1;
    private long lastFrameUs;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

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

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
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
        if (recording) {
            return;
        }
        int result = 0;
        try {
            if (outputPath == null) {
                throw new IOException("no output path");
            }
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, videoWidth, videoHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE,
                    videoBitRate > 0 ? videoBitRate : (int) (6.5 * videoWidth * videoHeight));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate > 0 ? frameRate : 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = encoder.createInputSurface();
            encoder.start();
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            trackIndex = -1;
            muxerStarted = false;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare encoder failed", e);
            releaseEncoder();
            result = -1;
        }
        if (recordListener != null) {
            recordListener.onPrepare(result);
        }
        if (result != 0) {
            return;
        }
        recording = true;
        firstFrameUs = -1;
        lastFrameUs = 0;
        if (recordListener != null) {
            recordListener.onStart(0);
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
        if (!recording || encoder == null) {
            return;
        }
        if (firstFrameUs < 0) {
            firstFrameUs = timeUs;
        }
        lastFrameUs = timeUs - firstFrameUs;
        drain(false);
        if (recordListener != null) {
            recordListener.onProgress(lastFrameUs / 1000, lastFrameUs / 1000);
        }
        if (maxDuration > 0 && lastFrameUs / 1000 >= maxDuration) {
            stop();
        }
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        if (videoListener != null) {
            videoListener.onVideoStop();
        }
        int result = 0;
        try {
            encoder.signalEndOfInputStream();
            drain(true);
        } catch (RuntimeException e) {
            Log.e(TAG, "stop encoder failed", e);
            result = -1;
        }
        if (!muxerStarted) {
            result = -1;
        }
        releaseEncoder();
        if (recordListener != null) {
            recordListener.onStop(result);
        }
    }

    public void release() {
        if (recording) {
            stop();
        }
        releaseEncoder();
    }

    private void drain(boolean endOfStream) {
        int tries = endOfStream ? 100 : 1;
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (--tries <= 0) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (!muxerStarted) {
                    trackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && muxerStarted && data != null) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else {
                return;
            }
        }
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
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
