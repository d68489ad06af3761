/*
 * Runs the mix segmentation mode by wrapping one MTRealtimeSegmentGPU, built from a GPU model
 * asset name and a compiled shader path. For each frame it passes the camera texture, the Y data
 * and an EXIF orientation, and the native segmenter writes into the segment mask texture held by
 * the frame's double buffer. SegmentDetector builds it only once the shader is ready, calls
 * process for each frame, and calls release before dropping it.
 */
package com.renvozo.library.segment;

import android.content.res.AssetManager;

import com.renvozo.core.realtimesegment.MTRealtimeSegmentGPU;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.ExifOrientation;
import com.renvozo.library.flycamera.FlyCameraCallbacks;

/**
 * 分割检测 混合模式 检测器
 */
final class MixSegmentDetector implements Detector {

    private final MTRealtimeSegmentGPU segmenter;

    MixSegmentDetector(AssetManager assetManager, String gpuModel, String shader) {
        CameraLog.debug("MixSegmentDetector", "MixSegmentDetector instance");
        segmenter = new MTRealtimeSegmentGPU(gpuModel, shader, assetManager);
    }

    @Override
    public void release() {
        segmenter.release();
    }

    @Override
    public void process(FlyCameraCallbacks.FrameData frame, boolean facingChanged, int windowSize, float smoothStrength, float edgeThreshold) {
        // The EXIF orientation depends on the mirror flag: mirrored frames convert the frame's
        // stride field, and other frames use the negated available flag together with the frame
        // index.
        int orientation = frame.mirror
                ? ExifOrientation.mirroredDegreesToExif(frame.stride)
                : ExifOrientation.toExifOrientation(!frame.available, frame.frameIndex);
        // The row stride is the frame width, so the Y rows are read with no padding between them.
        int rowStride = frame.width;

        segmenter.RunWithGlTextureAndY(
                frame.doubleBuffer.getTexture(), 1,
                frame.doubleBuffer.getSegmentMask(), frame.doubleBuffer.getMaskWidth(), frame.doubleBuffer.getMaskHeight(),
                frame.data, orientation, true, rowStride,
                frame.width, frame.height,
                facingChanged, windowSize, smoothStrength,edgeThreshold);
    }
}
