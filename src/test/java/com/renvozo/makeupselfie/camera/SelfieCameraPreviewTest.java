package com.renvozo.makeupselfie.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.statistics.MakeupPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The selfie camera's preview as the user meets it: the camera opens once as the screen comes up,
 * its preview starts when the render engine hands over its surface, and the switch button turns
 * to the front camera, whose preview starts on the same surface.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieCameraPreviewTest {

    public static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Runs what the app's threads (camera, render, main) have queued until they are quiet. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void opensOnceStartsThePreviewAndSwitchesToTheFrontCamera() throws InterruptedException {
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // A returning user: the mode guide was shown on an earlier visit.
        MakeupPrefs.markCustomGuideShown();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 7;
        SelfieBridge.startSelfieCamera(home, extra);
        SelfieCameraActivity activity = Robolectric.buildActivity(SelfieCameraActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(BaseCameraFragment.class.getSimpleName());
        MTCamera camera = ReflectionHelpers.getField(fragment, "camera");
        // A second open would wait for ever on the first camera's release.
        settle();
        assertNotNull(camera.getCameraInfo().getCurrentPreviewSize());
        assertFalse(camera.isCameraOpened());

        // What the render engine hands the camera once its GL surface exists (EGL has no display here).
        camera.onSurfaceTextureAvailable(new SurfaceTexture(0));
        settle();
        assertTrue(camera.isCameraOpened());
        assertTrue(camera.isBackCameraOpened());

        // The engine drew the first frame (the camera starts focusing and the shutter comes in); a
        // moment later (the screen drops taps for 300 ms after it applied its makeup) the user taps
        // the switch button.
        camera.onFirstFrameCallback();
        settle();
        Thread.sleep(300);
        activity.findViewById(R.id.camera_switch_camera_ibtn).performClick();
        settle();
        assertTrue(camera.isFrontCameraOpened());
        assertTrue(camera.isCameraOpened());
    }
}
