/*
 * Serves as the abstract base for recording components: it stores camera state delivered through
 * control, zoom, face and layout callbacks (controller, camera, camera info, face preview
 * rectangle, layout, zoom level) so subclasses can read it when startRecording runs. It also
 * provides helpers for posting to the main Looper, builds and creates the output file path, and
 * defines the configuration and listener types that drive a recording. RecordParams gathers
 * per-recording options through chained setters, and RecordComponentBuilder picks the concrete
 * subclass from its mode.
 */
package com.renvozo.library.camera.component.video;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.CameraLayoutListener;
import com.renvozo.library.camera.listener.FaceDetectListener;
import com.renvozo.library.camera.listener.ZoomListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 拍摄组件
 */

public abstract class RecordComponent implements CameraControlListener, ZoomListener, FaceDetectListener, CameraLayoutListener {
    /**
     * Filled through the callbacks below and read by subclasses; each stays null until its
     * callback has run.
     */
    CameraController cameraController;
    MTCamera camera;
    MTCamera.CameraInfo cameraCallback;
    RectF previewRect;
    MTCameraLayout cameraLayout;
    /**
     * Holds the level passed to onZoomFeature.
     */
    int state;
    MTCameraPreviewManager previewManager;
    /**
     * Set from outside through setAudioProcessor; null until then.
     */
    AudioRecordProcessor audioProcessor;

    /**
     * Bound to the main Looper explicitly, so posts reach the UI thread no matter which thread
     * builds the component.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;

    boolean isEnabled() {
        return enabled;
    }

    /**
     * Implemented by each concrete recorder with the options gathered in RecordParams.
     */
    public abstract void startRecording(RecordParams params);

    public abstract void stopRecording();

    public abstract boolean canRecord();


    public void setPreviewManager(MTCameraPreviewManager previewManager) {
        this.previewManager = previewManager;
    }

    public void setAudioProcessor(AudioRecordProcessor audioProcessor) {
        this.audioProcessor = audioProcessor;
    }

    @Override
    public void bindController(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    public CameraController getCameraController() {
        return cameraController;
    }

    protected void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }

    protected void postToMainThreadDelayed(Runnable r, int delay) {
        mainHandler.postDelayed(r, delay);
    }

    /**
     * Removes only pending posts of this exact Runnable instance, so callers must keep the
     * reference they posted.
     */
    protected void removeFromMainThread(Runnable r) {
        mainHandler.removeCallbacks(r);
    }


    @Override
    public void onCameraCreated(CameraContainer container) {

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
    public void onCameraDestroyed(CameraContainer container) {

    }

    @Override
    public void onCameraCreatedWithState(CameraContainer container, Bundle savedState) {

    }

    @Override
    public void onCameraSaveState(CameraContainer container, Bundle outStateToSave) {

    }


    /**
     * Only the preview-space face rectangle is kept; the image rectangles and mirror flags are
     * ignored.
     */
    @Override
    public void onFaceDetected(RectF previewRect, boolean isMirrorPreviewRect, Rect imgRect, boolean isMirrorImgRect, Rect currentOrientationImgRect) {
        this.previewRect = previewRect;
    }

    @Override
    public void onLayoutCreated(CameraContainer container, MTCameraLayout cameraLayout, Bundle savedState) {
        this.cameraLayout = cameraLayout;
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onRecordStart2() {

    }

    @Override
    public void onPictureSaved(String filePath) {

    }

    @Override
    public void onPictureFailed(String reason) {

    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

    }

    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onCaptureEnd() {

    }

    @Override
    public void onZoomLevel(int level) {

    }

    @Override
    public void onZoomChanged() {

    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onFeatureChanged(MTCamera.CameraInfo cameraInfo) {

    }


    /**
     * Stores the zoom level in state for subclasses.
     */
    @Override
    public void onZoomFeature(MTCamera.CameraInfo cameraInfo, int level) {
        state = level;
    }


    /**
     * Keeps the camera and its current info from the most recent feature application.
     */
    @Override
    public void onFeatureApplied(MTCamera camera, MTCamera.CameraInfo cameraCallback) {
        this.camera = camera;
        this.cameraCallback = cameraCallback;
    }


    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio ratio) {

    }

    @Override
    public void onSizesChanged(@NonNull MTCamera.AspectRatio ratioPreview, @NonNull MTCamera.AspectRatio ratioSavePicture) {

    }

    /**
     * videoDir must be non-null. One trailing separator is removed from the directory and one
     * leading separator from the name, so "/sdcard/v/" with "/a.mp4" gives "/sdcard/v/a.mp4"; an
     * empty or null name gives "/sdcard/v/<current millis>.mp4". The directory and an empty file
     * are created if absent, and a failure is only printed, so the path is returned either way.
     */
    protected String buildOutputPath(String videoDir, String videoName) {
        if (videoDir.endsWith(File.separator)) {
            videoDir = videoDir.substring(0, videoDir.lastIndexOf(File.separator));
        }
        if (!TextUtils.isEmpty(videoName) && videoName.startsWith(File.separator)) {
            videoName = videoName.substring(1, videoName.length());
        }
        String filePath;
        if (TextUtils.isEmpty(videoName)) {
            filePath = videoDir + File.separator + System.currentTimeMillis();
            filePath += ".mp4";
        } else {
            filePath = videoDir + File.separator + videoName;
        }

        try {
            File videoPathDir = new File(videoDir);
            if (!videoPathDir.exists()) {
                videoPathDir.mkdirs();
            }

            File videoPathFile = new File(filePath);
            if (!videoPathFile.exists()) {
                videoPathFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;

    }


    /**
     * Per-recording options; setters return this for chaining, and fields without a setter here
     * keep their defaults.
     */
    public static class RecordParams {
        private String videoDir;
        private String videoName;
        private int orientation = -1;
        /**
         * Default limit in milliseconds: 600000 ms is 10 minutes.
         */
        private long maxOutputVideoDuration = 600000;


        //水印
        private int watermarkWidth = 0;
        private int watermarkHeight = 0;
        private int watermarkPosition = 3;
        private Bitmap watermark;


        //音效
        private float recordSpeed = 1.0f;
        private float recordAudioPitch = 1.0f;
        private boolean recordAudio = true;
        private boolean mutelyWhenAudioPermissionDenied;
        private boolean recordAudioTrackOnly;
        private boolean autoMirror = true;

        private int videoWidth;
        private int videoHeight;
        private int videoBitrate;
        private int audioBitrate;
        private int frameRate = 30;
        private MTCameraPreviewManager.FrameProcessor[] renderers = new MTCameraPreviewManager.FrameProcessor[0];
        private int outputFormat = -1;
        private long discardDelta = 0;

        private TimeStampValue timeStamper;

        private ArrayList<SkipTimeValue> skipTimeArray;

        public RecordParams(String videoDir) {
            this.videoDir = videoDir;
        }

        public int getWatermarkWidth() {
            return watermarkWidth;
        }

        /**
         * 相机方向.
         */
        public RecordParams setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * 录像最长多长。 default 10*60*1000毫秒
         *
         * @param maxRecordDuration 毫秒
         */
        public RecordParams setMaxOutputVideoDuration(long maxRecordDuration) {
            this.maxOutputVideoDuration = maxRecordDuration;
            return this;
        }

        /**
         * 视频水印.
         */
        public RecordParams setWatermark(@NonNull final Bitmap watermark, int location, int offsetX, int offsetY) {
            this.watermark = watermark;
            this.watermarkPosition = location;
            this.watermarkWidth = offsetX;
            this.watermarkHeight = offsetY;
            return this;
        }

        /**
         * 视频文件名字
         */
        public RecordParams setVideoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        /**
         * 没有录音权限是否禁音录制
         */

        public RecordParams setMutelyWhenAudioPermissionDenied(boolean mutely) {
            this.mutelyWhenAudioPermissionDenied = mutely;
            return this;
        }

        /**
         * 预览数据处理器
         */
        public RecordParams setRenderers(MTCameraPreviewManager.FrameProcessor... frameProcessors) {
            // Stores the array as given; calling with no arguments gives an empty array.
            this.renderers = frameProcessors;
            return this;
        }

        public int getWatermarkHeight() {
            return watermarkHeight;
        }


        /**
         * 录像过程中是否录音
         */
        public RecordParams setRecordAudio(boolean recordAudio) {
            this.recordAudio = recordAudio;
            return this;
        }

        /**
         * 水印对齐方式
         */
        public int getWatermarkPosition() {
            return watermarkPosition;
        }

        public Bitmap getWatermark() {
            return watermark;
        }

        public String getVideoDir() {
            return videoDir;
        }

        public String getVideoName() {
            return videoName;
        }

        public int getOrientation() {
            return orientation;
        }


        public long getMaxOutputVideoDuration() {
            return maxOutputVideoDuration;
        }

        public float getRecordSpeed() {
            return recordSpeed;
        }

        public float getRecordAudioPitch() {
            return recordAudioPitch;
        }

        public boolean isRecordAudio() {
            return recordAudio;
        }

        public boolean isMutelyWhenAudioPermissionDenied() {
            return mutelyWhenAudioPermissionDenied;
        }

        public boolean isRecordAudioTrackOnly() {
            return recordAudioTrackOnly;
        }

        public boolean isAutoMirror() {
            return autoMirror;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoBitrate() {
            return videoBitrate;
        }

        /**
         * Frames per second of the recorded video.
         */
        public int getFrameRate() {
            return frameRate;
        }


        public MTCameraPreviewManager.FrameProcessor[] getRenderers() {
            return renderers;
        }


        public int getOutputFormat() {
            return outputFormat;
        }


        public long getDiscardDelta() {
            return discardDelta;
        }


        public TimeStampValue getTimeStamper() {
            return timeStamper;
        }




        public ArrayList<SkipTimeValue> getSkipTimeArray() {
            return skipTimeArray;
        }
        @Override
        public String toString() {
            // A null timeStamper or skipTimeArray is printed as an empty string rather than
            // "null".
            return "RecordParams{" +
                    "mVideoDir='" + videoDir + '\'' +
                    ", mVideoName='" + videoName + '\'' +
                    ", mOrientation=" + orientation +
                    ", mMaxOutputVideoDuration=" + maxOutputVideoDuration +
                    ", mWatermarkWidth=" + watermarkWidth +
                    ", mWatermarkHeight=" + watermarkHeight +
                    ", mWatermarkPosition=" + watermarkPosition +
                    ", mWatermark=" + watermark +
                    ", mRecordSpeed=" + recordSpeed +
                    ", mRecordAudioPitch=" + recordAudioPitch +
                    ", mRecordAudio=" + recordAudio +
                    ", mRecordMutelyWhenAudioPermissionDenied=" + mutelyWhenAudioPermissionDenied +
                    ", mRecordAudioTrackOnly=" + recordAudioTrackOnly +
                    ", mAutoMirror=" + autoMirror +
                    ", mVideoWidth=" + videoWidth +
                    ", mVideoHeight=" + videoHeight +
                    ", mVideoBitrate=" + videoBitrate +
                    ", mAudioBitrate=" + audioBitrate +
                    ", mRenderers=" + Arrays.toString(renderers) +
                    ", mDiscardDelta=" + discardDelta +
                    ", mTimeStamper=" + (timeStamper != null ? timeStamper.toString() : "") +
                    ", mSkipTimeArray=" + (skipTimeArray != null ? skipTimeArray.toString() : "") +
                    '}';
        }
    }

    /**
     * Collects the options used to choose and construct a concrete component.
     */
    public static final class RecordComponentBuilder {
        int mode = 0;
        boolean autoStart = true;
        RecordListener listener;
        RecordListenerAdapter adapter;


        public RecordComponentBuilder() {
        }

        public RecordComponentBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public RecordComponentBuilder setListener(RecordListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Mode 1 builds VideoRecorderHardware; every other value, including the default 0, builds
         * SoftwareRecordComponent.
         */
        public RecordComponent build() {
            RecordComponent component = null;
            switch (mode) {
                case 1:
                    component = new VideoRecorderHardware(this);
                    break;
                default:
                    component = new SoftwareRecordComponent(this);
                    break;
            }
            return component;
        }
    }

    public interface RecordListener {
        void onStart();

        void onProgress(long time);

        void onFinished(String outputPath);

        void onFinishedWithStatus(String outputPath, boolean isSucceed);
    }

    /**
     * Supplies a no-op onProgress so subclasses need not implement it; onProgressUpdate is an
     * empty hook for them to override.
     */
    public abstract static class RecordListenerAdapter implements RecordListener {
        @Override
        public void onProgress(long currentTime) {
        }

        protected void onProgressUpdate(long currentTime) {
        }
    }

    /**
     * Holds the four curve control values; only getters are present, so the fields keep their
     * defaults of 0.
     */
    public static class TimeStampValue {
        private float x1;
        private float y1;
        private float x2;
        private float y2;

        public float getX1() {
            return x1;
        }

        public float getY1() {
            return y1;
        }

        public float getX2() {
            return x2;
        }

        public float getY2() {
            return y2;
        }

        @Override
        public String toString() {
            return "{x1:" + x1 + " y1:" + y1 + " x2:" + x2 + " y2:" + y2 + "}";
        }
    }

    /**
     * Times are in milliseconds; AudioRecordProcessor.startSkipTimeRecord divides both by 1000
     * before passing them on.
     */
    public static class SkipTimeValue {
        //开始时间：毫秒
        private float startTime;
        //结束时间：毫秒
        private float endTime;

        public float getStartTime() {
            return startTime;
        }

        public float getEndTime() {
            return endTime;
        }

        @Override
        public String toString() {
            return "SkipTimeValue{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }


}
