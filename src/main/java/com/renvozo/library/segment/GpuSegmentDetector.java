/*
 * Runs segmentation on the GPU through MTRealtimeSegmentGPU. It passes the double buffer's
 * texture, the mask texture and its size, and the frame's data with an EXIF orientation.
 */
package com.renvozo.library.segment;

import android.content.res.AssetManager;

import com.renvozo.core.realtimesegment.MTRealtimeSegmentGPU;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.ExifOrientation;
import com.renvozo.library.flycamera.FlyCameraCallbacks;

final class GpuSegmentDetector implements Detector {

    private final MTRealtimeSegmentGPU segmenter;

    GpuSegmentDetector(AssetManager assetManager, String modelPath, String pngResPath) {
        CameraLog.debug("GpuSegmentDetector", "GpuSegmentDetector instance");
        segmenter = new MTRealtimeSegmentGPU(modelPath, pngResPath, assetManager);
    }

    @Override
    public void release() {
        segmenter.release();
    }

    @Override
    public void process(FlyCameraCallbacks.FrameData data, boolean applyRefine, int effectType, float materialAlpha, float hueAlpha) {
        int rotation;
        // Mirrored frames take their orientation from the stride field read as degrees. Others
        // derive it from the frame index and the negated available flag.
        if (data.mirror) {
            rotation = ExifOrientation.mirroredDegreesToExif(data.stride);
        } else {
            rotation = ExifOrientation.toExifOrientation(!data.available, data.frameIndex);
        }

        // The stride sent to the segmenter is the frame width, not data.stride, which the mirror
        // case reads as degrees.
        int stride = data.width;
        segmenter.RunWithGlTextureAndY(data.doubleBuffer.getTexture(), 1, data.doubleBuffer.getSegmentMask(),
                data.doubleBuffer.getMaskWidth(), data.doubleBuffer.getMaskHeight(), data.data, rotation,
                false, stride, data.width, data.height, applyRefine,
                effectType, materialAlpha, hueAlpha);
    }
}
