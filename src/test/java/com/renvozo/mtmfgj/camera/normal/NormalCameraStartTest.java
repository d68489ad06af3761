package com.renvozo.mtmfgj.camera.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.widget.CameraAnimationView;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.modular.AppModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class NormalCameraStartTest {

    @Before
    public void setUp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The app's module bridge opens the normal camera for a picture: the camera screen starts with
     * the camera fragment, its preview layout, top bar and shutter.
     */
    @Test
    public void startNormalCameraShowsTheCameraScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 1;

        AppModule.startNormalCamera(host, extra, false, -1);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NormalCameraActivity.class.getName(), intent.getComponent().getClassName());

        NormalCameraActivity camera = Robolectric.buildActivity(NormalCameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = camera.getSupportFragmentManager()
                .findFragmentByTag(BaseCameraFragment.class.getSimpleName());
        assertTrue(fragment instanceof NormalCameraFragment);
        View view = fragment.getView();
        assertNotNull(view);
        assertTrue(view.findViewById(R.id.camera_layout) instanceof MTCameraLayout);
        assertTrue(view.findViewById(R.id.camera_cav) instanceof CameraAnimationView);
        assertNotNull(view.findViewById(R.id.camera_top_frag));
    }
}
