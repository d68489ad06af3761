package com.renvozo.makeupselfie.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.base.BaseCameraImpl;
import com.renvozo.library.flycamera.engine.state.RenderState;
import com.renvozo.makeupcamera.component.PreviewComponent;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.widget.CameraAnimationView;
import com.renvozo.makeupcamera.widget.CameraFocusView;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.widget.CenterTabLayout;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.statistics.MakeupPrefs;
import com.renvozo.makeupselfie.save.SelfieCameraShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The selfie camera as the home screen opens it: the camera fragment shows the preview layout
 * with its focus and shutter animation views, the top and bottom bars, and the beauty panel
 * ready behind the preview; the first enter shows the mode guide.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieCameraActivityTest {

    @Before
    public void setUp() {
        setUpCameras();
    }

    /** A device with a back and a front camera, and the user's leave to use them. */
    static void setUpCameras() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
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

    /** The selfie camera as the home screen opens it through the selfie bridge. */
    private static SelfieCameraFragment openThroughTheBridge() {
        return open(startThroughTheBridge());
    }

    private static Intent startThroughTheBridge() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // As BaseHomeFragment.openSelfie builds it.
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 7;
        extra.mStatisticFrom = "MAIN_TO_SELFIE";
        SelfieBridge.startSelfieCamera(home, extra);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SelfieCameraActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static SelfieCameraFragment open(Intent intent) {
        SelfieCameraActivity camera = Robolectric.buildActivity(SelfieCameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (SelfieCameraFragment) camera.getSupportFragmentManager()
                .findFragmentByTag(BaseCameraFragment.class.getSimpleName());
    }

    @Test
    public void theFirstEnterGuideShowsTheModeTabsOnParts() throws Exception {
        SelfieCameraFragment fragment = openThroughTheBridge();
        // The guide comes when the entry animation ends, after the first preview frame.
        Method showGuide = SelfieCameraFragment.class.getDeclaredMethod("showUserGuide", Runnable.class);
        showGuide.setAccessible(true);
        assertEquals(true, showGuide.invoke(fragment, (Runnable) null));
        shadowOf(Looper.getMainLooper()).idle();

        CenterTabLayout tabs = (CenterTabLayout) fragment.getActivity().findViewById(R.id.guide_model_ctl);
        assertTrue(tabs.isShown());
        assertEquals(2, tabs.getChildCount());
        assertEquals("Looks", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Parts", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void aLaterTabWithMarginsIsLaidOutAndScrolledToTheCentre() {
        CenterTabLayout tabs = new CenterTabLayout(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 3; i++) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(100, 50);
            lp.leftMargin = 10;
            lp.rightMargin = 30;
            tabs.addView(new View(RuntimeEnvironment.getApplication()), lp);
        }
        tabs.setDefaultItem(1);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        tabs.layout(0, 0, 1000, 50);
        assertEquals(500, tabs.getChildAt(1).getLeft() + 50);

        tabs.selectItem(2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(500, tabs.getChildAt(2).getLeft() + 50);
    }

    @Test
    public void homeOpensTheSelfieCameraWithItsPreviewBarsAndPanels() {
        Fragment fragment = openThroughTheBridge();
        assertTrue(fragment instanceof SelfieCameraFragment);
        View view = fragment.getView();
        assertNotNull(view);
        assertTrue(view.findViewById(R.id.camera_layout) instanceof MTCameraLayout);
        assertTrue(view.findViewById(R.id.camera_focus_view) instanceof CameraFocusView);
        assertTrue(view.findViewById(R.id.camera_cav) instanceof CameraAnimationView);
        assertTrue(fragment.getChildFragmentManager().findFragmentById(R.id.camera_bottom_frag)
                instanceof SelfieCameraBottomFragment);
        // The beauty panel is inflated from its stub and stays hidden until opened.
        View beautyPanel = view.findViewById(R.id.camera_beauty_filter_panel_cl);
        assertNotNull(beautyPanel);
        assertEquals(View.GONE, beautyPanel.getVisibility());
    }

    /** Runs what the camera thread and the main thread have queued until both are quiet. */
    private static void settle(MTCamera camera) {
        for (int i = 0; i < 10; i++) {
            shadowOf(camera.getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Presses the shutter on the opened camera, which then takes no second shot, and hands in the
     * preview engine's read-back of the picture.
     */
    private static SelfieCameraFragment shoot(ActivityController<SelfieCameraActivity> screen) {
        SelfieCameraFragment fragment = (SelfieCameraFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(BaseCameraFragment.class.getSimpleName());
        MTCamera camera = ReflectionHelpers.getField(fragment, "camera");
        // The preview's texture and first frame, as the GL engine hands them once it runs.
        camera.onSurfaceTextureAvailable(new SurfaceTexture(0));
        settle(camera);
        camera.onFirstFrameCallback();
        // The entry animation ends; the shutter key's debounce starts from no earlier press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ReflectionHelpers.setStaticField(MTBaseActivity.class, "lastClickTime", Long.MIN_VALUE / 2);
        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
        settle(camera);
        assertFalse(camera.canTakePicture());

        PreviewComponent preview = ReflectionHelpers.getField(fragment, "zoomComponent");
        Object engine = ReflectionHelpers.getField(
                ReflectionHelpers.getField(preview.getPreviewManager(), "previewController"), "renderManager");
        shadowOf(((HandlerThread) ReflectionHelpers.getField(engine, "engineThread")).getLooper()).idle();
        RenderState request = ReflectionHelpers.getField(engine, "captureOptions");
        Bitmap frame = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        request.sourceRect.onBitmap(frame, null);
        request.targetRect.onBitmap(frame.copy(Bitmap.Config.ARGB_8888, false), null);
        return fragment;
    }

    /**
     * The shutter asks the preview's GL engine for the picture and stops the camera preview; the
     * engine's read-back (GL, which this host lacks, so handed in here) reaches the selfie's
     * picture callback, which opens the save page, and the shutter is free again on return.
     */
    @Test
    public void theShutterCapturesThePreviewAndOpensTheSavePage() {
        // A returning user: the mode guide was shown on an earlier visit.
        MakeupPrefs.markCustomGuideShown();
        ActivityController<SelfieCameraActivity> screen =
                Robolectric.buildActivity(SelfieCameraActivity.class, startThroughTheBridge()).setup();
        SelfieCameraFragment fragment = shoot(screen);
        shadowOf(Looper.getMainLooper()).idle();

        Intent save = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SelfieCameraShareActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(true, ReflectionHelpers.getField(fragment, "captureInProgress"));
        screen.pause().resume();
        assertEquals(false, ReflectionHelpers.getField(fragment, "captureInProgress"));
    }

    /**
     * With auto-save on and no permission to write to storage, the shot is not saved: the preview
     * starts again and the shutter is free at once, without leaving the page.
     */
    @Test
    public void aShotThatCannotBeSavedFreesTheShutter() {
        MakeupPrefs.markCustomGuideShown();
        CameraSettings.setAutoSaveEnabled(true);
        ActivityController<SelfieCameraActivity> screen =
                Robolectric.buildActivity(SelfieCameraActivity.class, startThroughTheBridge()).setup();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelfieCameraFragment fragment = shoot(screen);
        MTCamera camera = ReflectionHelpers.getField(fragment, "camera");
        settle(camera);

        assertEquals(false, ReflectionHelpers.getField(fragment, "captureInProgress"));
        assertTrue(camera.canTakePicture());
    }
}
