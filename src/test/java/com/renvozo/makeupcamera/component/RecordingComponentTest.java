package com.renvozo.makeupcamera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.base.BaseCameraImpl;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.camera.component.video.AudioRecordProcessor;
import com.renvozo.library.camera.component.video.RecordComponent;
import com.renvozo.library.flycamera.VideoEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordingComponentTest {
    private static final int LAYOUT_ID = 0x7f0b0001;
    private static final long FRAME_US = 33333L;

    /** What the camera screen's record listener hears. */
    private static class Events implements RecordComponent.RecordListener {
        int starts;
        final List<Long> progress = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        String finishedPath;
        Boolean finishedAtMaxTime;

        @Override
        public void onStart() {
            starts++;
        }

        @Override
        public void onProgress(long time) {
            progress.add(time);
        }

        @Override
        public void onFinished(String errorCode) {
            errors.add(errorCode);
        }

        @Override
        public void onFinishedWithStatus(String outputPath, boolean isMaxRecordTime) {
            finishedPath = outputPath;
            finishedAtMaxTime = isMaxRecordTime;
        }
    }

    /**
     * As the screens' preview configurator: a 4:3 preview area, the first picture size the camera
     * offers and its smallest preview size.
     */
    private static class Sizes extends MTCamera.DefaultParams {
        @Override
        protected MTCamera.PreviewParams adjustPreviewParams(@NonNull MTCamera.PreviewParams params) {
            params.aspectRatio = MTCamera.AspectRatios.RATIO_4_3;
            return params;
        }

        @Override
        protected MTCamera.PictureSize chooseDefaultPictureSize(@NonNull MTCamera.CameraInfo info) {
            return info.getSupportedPictureSizes().get(0);
        }

        @Override
        protected MTCamera.PreviewSize chooseDefaultPreviewSize(@NonNull MTCamera.CameraInfo info,
                                                               MTCamera.PictureSize pictureSize) {
            MTCamera.PreviewSize smallest = null;
            for (MTCamera.PreviewSize size : info.getSupportedPreviewSizes()) {
                if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                    smallest = size;
                }
            }
            return smallest;
        }
    }

    /** A microphone that hears a tone, one buffer each 10 ms. */
    private static class ToneSource implements ShadowAudioRecord.AudioRecordSource {
        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            for (int i = 0; i < sizeInBytes; i++) {
                audioData[offsetInBytes + i] = (byte) (i % 64 + 1);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return sizeInBytes;
        }
    }

    private final Events events = new Events();
    private Application app;
    private File videoDir;
    private ActivityController<Activity> hostController;
    private MTCamera camera;
    private PreviewComponent preview;

    @Before
    public void setUp() {
        app = (Application) RuntimeEnvironment.getApplication();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowAudioRecord.setSource(new ToneSource());
        videoDir = new File(app.getCacheDir(), "videos");
        // The camera's one-open-at-a-time gate is static: each test starts with it open, as a new process
        // does, whatever an earlier test's camera thread left behind.
        ((ConditionVariable) ReflectionHelpers.getStaticField(BaseCameraImpl.class, "openCondition")).open();
    }

    @After
    public void closeCamera() {
        if (camera != null) {
            camera.onDestroy2();
            camera.onEnter();
            // A camera action that cannot run yet is dropped after 1 s, as on a device, where the
            // clock moves on by itself; here it moves only when told, or the camera thread waits on.
            shadowOf(Looper.getMainLooper()).idleFor(1001, TimeUnit.MILLISECONDS);
            settle();
            camera.onExit();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowAudioRecord.clearSource();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    private void settle() {
        Looper cameraLooper = camera.getHandler().getLooper();
        for (int i = 0; i < 10; i++) {
            shadowOf(cameraLooper).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MTCamera.CameraConfig cameraConfig() {
        hostController = Robolectric.buildActivity(Activity.class).create();
        Activity host = hostController.get();
        MTCameraLayout layout = new MTCameraLayout(host);
        layout.setId(LAYOUT_ID);
        host.setContentView(layout);
        MTCamera.CameraConfig config = new MTCamera.CameraConfig(host, SurfaceHolder.class, LAYOUT_ID)
                .setDefaultParams(new Sizes());
        // As the camera screens build it: the preview (GL engine) first, the recorder after it.
        preview = new PreviewComponent(config, null, null);
        return config;
    }

    /**
     * Opens the camera as the screen's lifecycle does (the camera is created with the screen, before
     * its layout is measured) and hands it the engine's preview texture.
     */
    private void openCamera(MTCamera.CameraConfig config) {
        camera = config.build();
        camera.onRestoreState(null);
        hostController.start();
        camera.onReady();
        hostController.resume().visible();
        camera.onCameraClosed();
        settle();
        // What the GL engine hands the camera once its surface exists (EGL has no display here).
        camera.onSurfaceTextureAvailable(new SurfaceTexture(0));
        settle();
        assertTrue(camera.isPreviewing());
    }

    /**
     * The selfie camera's record button: a recording component on the open camera (as the selfie
     * screen adds it) starts recording into temp.mp4 of the given folder.
     */
    private RecordingComponent startSelfieRecording() {
        MTCamera.CameraConfig config = cameraConfig();
        RecordingComponent recording = new RecordingComponent(config, events);
        openCamera(config);
        recording.startRecording(new RecordComponent.RecordParams(videoDir.getPath()),
                new MTCameraPreviewManager.FrameProcessor[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return recording;
    }

    private VideoEncoder encoder() {
        return preview.getPreviewManager().getPreviewHandler().getRecordInfo();
    }

    /** The render engine drew frames at 30 fps into the encoder's surface, the first at from. */
    private void drawFrames(long fromUs, int count) {
        for (int i = 0; i < count; i++) {
            encoder().encodeFrame(fromUs + i * FRAME_US);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most 5 s) until the microphone's sound has reached the file. */
    private void waitForSound(File video) throws InterruptedException {
        for (int i = 0; i < 100 && video.length() == 0; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The recording component starts the hardware recorder on the open camera, the engine's frames
     * and the microphone's sound go into the file, and stopping hands the file to the screen.
     */
    @Test
    public void recordsAVideoFileFromTheCameraScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingComponent recording = startSelfieRecording();
        assertEquals(1, events.starts);
        assertTrue(recording.isRecording());
        assertTrue(encoder().isRecording());
        assertTrue(encoder().isAudioEnabled());

        File video = new File(videoDir, "temp.mp4");
        drawFrames(0, 10);
        waitForSound(video);
        drawFrames(10 * FRAME_US, 10);
        recording.stopRecording();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.errors.isEmpty());
        assertEquals(video.getPath(), events.finishedPath);
        assertFalse(events.finishedAtMaxTime);
        assertTrue(video.length() > 0);
        assertFalse(recording.isRecording());
        assertFalse(events.progress.isEmpty());
    }

    /** The selfie camera records at most 10.3 s: the recording ends itself there. */
    @Test
    public void stopsAtTheMaximumDuration() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingComponent recording = startSelfieRecording();

        drawFrames(0, 3);
        assertTrue(recording.isRecording());
        drawFrames(10300000L, 1);

        assertFalse(recording.isRecording());
        assertTrue(events.errors.isEmpty());
        assertEquals(new File(videoDir, "temp.mp4").getPath(), events.finishedPath);
        assertTrue(events.finishedAtMaxTime);
    }

    /** Without the microphone permission the selfie camera still records, without sound. */
    @Test
    public void recordsMutelyWithoutTheAudioPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingComponent recording = startSelfieRecording();
        assertEquals(1, events.starts);
        assertFalse(encoder().isAudioEnabled());

        drawFrames(0, 5);
        recording.stopRecording();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.errors.isEmpty());
        assertEquals(new File(videoDir, "temp.mp4").getPath(), events.finishedPath);
        assertFalse(events.finishedAtMaxTime);
    }

    /**
     * A recorder that must record sound refuses to start without the microphone permission and
     * says why.
     */
    @Test
    public void refusesWithoutTheAudioPermissionWhenSoundIsRequired() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MTCamera.CameraConfig config = cameraConfig();
        RecordComponent recorder = new RecordComponent.RecordComponentBuilder()
                .setListener(events)
                .setMode(1)
                .build();
        AudioRecordProcessor audioProcessor = new AudioRecordProcessor.Builder().build();
        config.addComponent(audioProcessor);
        config.addComponent(recorder);
        recorder.setAudioProcessor(audioProcessor);
        recorder.setPreviewManager(preview.getPreviewManager());
        openCamera(config);

        recorder.startRecording(new RecordComponent.RecordParams(videoDir.getPath())
                .setRecordAudio(true)
                .setMutelyWhenAudioPermissionDenied(false));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, events.starts);
        assertEquals(1, events.errors.size());
        assertEquals("AUDIO_PERMISSION_DENIED", events.errors.get(0));
        assertFalse(recorder.canRecord());
        assertFalse(encoder().isRecording());
    }

    /**
     * A stop asked for before the engine drew any frame waits for one; when none comes in time
     * the recording ends with an error and no file is handed on.
     */
    @Test
    public void stopBeforeTheFirstFrameEndsWithAnError() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingComponent recording = startSelfieRecording();

        recording.stopRecording();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recording.isRecording());

        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(recording.isRecording());
        assertEquals(1, events.errors.size());
        assertEquals("STOP_RECORD_WHEN_FIRST_FRAME_NOT_YET_AVAILABLE", events.errors.get(0));
        assertNull(events.finishedPath);
        assertNotNull(encoder());
    }
}
