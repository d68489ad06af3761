/*
 * Sets up real-time body and hair segmentation on the preview. A SegmentDetector tied to the given
 * preview manager gets CPU mode 0 and model configs in slots 0 and 1, both built from fixed
 * relative paths. The detector is then registered on the camera config, and a
 * FileNotFoundException from this setup propagates to the caller.
 */
package com.renvozo.makeupcamera.component;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.segment.ModelConfig;
import com.renvozo.library.segment.SegmentDetector;
import com.renvozo.library.util.Debug.Debug;

import java.io.FileNotFoundException;

/**
 * Callers must guard construction with an API level check for JELLY_BEAN_MR2 (API 18).
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SegmentComponent {
    private static final String TAG = "Debug_" + SegmentComponent.class.getSimpleName();

    public SegmentComponent(Context context, MTCamera.CameraConfig config, MTCameraPreviewManager previewManager) throws FileNotFoundException {
        //半身和头发分割初始化
        SegmentDetector segmentDetector = new SegmentDetector(context, previewManager);
        segmentDetector.setCpuMode(0);
        //设置模型路径
        String bodyModelPath = "realtime_segment/body/rhb2.0.6..16_d1e8.bin";
        String hairModelPath = "realtime_segment/hair/rh1.0.6..16_de19.bin";
        Debug.logWithTag(TAG, "CameraImageSegmentManager()" +
                "...bodyModelPath=" + bodyModelPath + "," +
                "hairModelPath=" + hairModelPath);
        // Each ModelConfig gets the same path for both of its path arguments.
        ModelConfig bodyModelConfig = new ModelConfig(0,
                bodyModelPath,
                bodyModelPath);
        ModelConfig hairModelConfig = new ModelConfig(0,
                hairModelPath,
                hairModelPath);
        //0为半身模型，1为头发模型
        segmentDetector.setModelConfig(0, bodyModelConfig);
        segmentDetector.setModelConfig(1, hairModelConfig);
        config.addComponent(segmentDetector);
    }
}
