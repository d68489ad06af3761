/*
 * Sets up video recording. The constructor registers a recorder and an audio processor on the
 * camera config, links them, and gives the recorder the preview manager found among its
 * controller's components. startRecording fills the caller's params with fixed settings before
 * starting.
 */
package com.renvozo.makeupcamera.component;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.camera.component.video.AudioRecordProcessor;
import com.renvozo.library.camera.component.video.RecordComponent;
import com.renvozo.library.camera.core.CameraComponent;

public class RecordingComponent {

    private RecordComponent recorder;

    public RecordingComponent(MTCamera.CameraConfig config, RecordComponent.RecordListener listener) {
        recorder = new RecordComponent.RecordComponentBuilder()
                .setListener(listener)
                .setMode(1)
                .build();
        AudioRecordProcessor audioProcessor = new AudioRecordProcessor.Builder().build();
        config.addComponent(audioProcessor);
        config.addComponent(recorder);
        recorder.setAudioProcessor(audioProcessor);
        // 从已注册的组件中找到预览管理器交给录制组件
        for (CameraComponent component : recorder.getCameraController().getComponents()) {
            if (component instanceof MTCameraPreviewManager) {
                recorder.setPreviewManager((MTCameraPreviewManager) component);
                break;
            }
        }

    }

    public void stopRecording() {
        recorder.stopRecording();
    }

    public void startRecording(RecordComponent.RecordParams params, MTCameraPreviewManager.FrameProcessor[] runnables) {
        // These values overwrite whatever the caller had put in the same fields of params.
        params.setMaxOutputVideoDuration(10300L)
                .setVideoName("temp.mp4")
                .setMutelyWhenAudioPermissionDenied(true)
                .setRecordAudio(true)
                .setRenderers(runnables)
                .setOrientation(-1);

        recorder.startRecording(params);
    }

    public boolean isRecording() {
        return recorder.canRecord();
    }

}
