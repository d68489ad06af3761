package com.renvozo.mtmfgj.camera.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.base.BaseCameraImpl;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.widget.CameraAnimationView;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.mtmfgj.R;
import com.renvozo.makeupsenior.BeautyMakeupActivity;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.mtmfgj.StartApp;
import com.renvozo.mtmfgj.modular.AppModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NormalCameraStartTest {

    @Before
    public void setUp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The camera's one-open-at-a-time gate is static: each test starts with it open, as a new
        // process does, whatever an earlier test's camera left behind.
        ((ConditionVariable) ReflectionHelpers.getStaticField(BaseCameraImpl.class, "openCondition")).open();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The normal camera as the module bridge opens it to take a picture for the editor. */
    private static NormalCameraActivity openForMakeup() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 1;

        AppModule.startNormalCamera(host, extra, false, -1);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NormalCameraActivity.class.getName(), intent.getComponent().getClassName());

        NormalCameraActivity camera = Robolectric.buildActivity(NormalCameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    /**
     * The app's module bridge opens the normal camera for a picture: the camera screen starts with
     * the camera fragment, its preview layout, top bar and shutter.
     */
    @Test
    public void startNormalCameraShowsTheCameraScreen() {
        Fragment fragment = openForMakeup().getSupportFragmentManager()
                .findFragmentByTag(BaseCameraFragment.class.getSimpleName());
        assertTrue(fragment instanceof NormalCameraFragment);
        View view = fragment.getView();
        assertNotNull(view);
        assertTrue(view.findViewById(R.id.camera_layout) instanceof MTCameraLayout);
        assertTrue(view.findViewById(R.id.camera_cav) instanceof CameraAnimationView);
        assertNotNull(view.findViewById(R.id.camera_top_frag));
    }

    /** A device camera whose shots are 600x800 JPEGs. */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            Bitmap shot = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** Runs what the camera thread and the main thread have queued until both are quiet. */
    private static void settle(MTCamera camera) {
        for (int i = 0; i < 10; i++) {
            shadowOf(camera.getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Once the preview runs, the shutter key takes a picture: the camera's JPEG is made ready
     * (rotation, mirror and the crop to the shown preview) and the editor opens on that picture.
     */
    @Test
    @Config(shadows = ShadowJpegCamera.class)
    public void theShutterHandsThePictureToTheEditor() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        NormalCameraActivity activity = openForMakeup();
        MTCamera camera = ReflectionHelpers.getField(activity.getSupportFragmentManager()
                .findFragmentByTag(BaseCameraFragment.class.getSimpleName()), "camera");
        // The preview's texture and first frame, as the GL engine hands them once it runs.
        camera.onSurfaceTextureAvailable(new SurfaceTexture(0));
        settle(camera);
        camera.onFirstFrameCallback();
        // The entry animation ends; the shutter key's debounce starts from no earlier press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ReflectionHelpers.setStaticField(MTBaseActivity.class, "lastClickTime", Long.MIN_VALUE / 2);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
        settle(camera);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BeautyMakeupActivity.class.getName(), intent.getComponent().getClassName());
        BeautyMakeupActivity editor = Robolectric.buildActivity(BeautyMakeupActivity.class, intent).setup().get();
        Bitmap shown = ((BeautyMakeupView) editor.findViewById(R.id.v3_beauty_display_v)).getDisplayBitmap();
        // The 600x800 shot, decoded at half size (300x400) and cropped to the preview's width.
        assertEquals(400, shown.getHeight());
        assertEquals(153, shown.getWidth());
    }
}
