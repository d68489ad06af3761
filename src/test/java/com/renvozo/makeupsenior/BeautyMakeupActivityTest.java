package com.renvozo.makeupsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.library.analytics.sdk.content.ContentDispatcherTest;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.modular.bridge.SeniorMakeupBridge;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupcore.modular.image.ImageModel;
import com.renvozo.makeupcore.path.PathConstants;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.material.local.MaterialCopyUtil;
import com.renvozo.makeupeditor.material.thememakeup.holder.ConcreteHolder;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.util.MakeupPathUtil;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeupsenior.model.FaceMakeupStore;
import com.renvozo.makeupsenior.saveshare.SaveAndShareActivity;
import com.renvozo.mtmfgj.StartApp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The makeup editor as the album opens it through the senior makeup bridge: it shows the picture,
 * and on first focus unpacks the bundled materials, then opens its lips panel with the bundled lip
 * colours; without storage to unpack them to, it says so and returns to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyMakeupActivityTest {

    @ClassRule
    public static final ServerDataRule SERVER = new ServerDataRule();

    /** The looks a download reports on; a download reports its start with its look. */
    public static class DownloadsStarted {
        final List<ThemeMakeupConcrete> concretes = new ArrayList<>();

        @Subscribe
        public void onStart(ConcreteHolder holder) {
            concretes.add(holder.getConcrete());
        }
    }

    @Before
    public void mountStorage() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
    }

    /** The picture the album hands over, and the extra it builds in launchMakeup. */
    private static Intent openFromAlbum(Bitmap picture) {
        ImageModel.getInstance().setBitmap(picture);
        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFromAlbum = true;
        Activity album = Robolectric.setupActivity(Activity.class);
        SeniorMakeupBridge.start(album, extra, -1);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Waits until the editor has unpacked its bundled materials and opened its default part, the
     * lips (the picture has no face here), and returns that panel's list.
     */
    private static RecyclerView waitForLips(ActivityController<BeautyMakeupActivity> controller) throws Exception {
        controller.windowFocusChanged(true);
        for (int i = 0; i < 500 && MaterialCopyUtil.getCopyState() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MaterialCopyUtil.getCopyState());
        RecyclerView lipList = null;
        for (int i = 0; i < 500 && (lipList == null || lipList.getAdapter().getItemCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment part = controller.get().getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment");
            if (part != null && part.isVisible()) {
                lipList = (RecyclerView) part.getView().findViewById(R.id.v3_beauty_senior_part_makeup_v);
            }
            Thread.sleep(10);
        }
        assertNotNull(lipList);
        return lipList;
    }

    @Test
    public void showsThePictureAndUnpacksTheBundledMaterials() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        ActivityController<BeautyMakeupActivity> controller =
                Robolectric.buildActivity(BeautyMakeupActivity.class, openFromAlbum(picture)).setup();
        BeautyMakeupActivity activity = controller.get();
        BeautyMakeupView display = (BeautyMakeupView) activity.findViewById(R.id.v3_beauty_display_v);
        assertSame(picture, display.getDisplayBitmap());

        // The picture has no face here, so the editor opens on its default part, the lips, whose
        // panel lists the bundled lip colours after "none".
        BaseListAdapter<?> lipList = (BaseListAdapter<?>) waitForLips(controller).getAdapter();
        List<String> lips = new ArrayList<>();
        for (Object material : lipList.getDataList()) {
            lips.add(((ThemeMakeupMaterial) material).getTitle());
        }
        assertEquals("[None, Red, Pink]", lips.toString());
        // The bundled part data is unpacked where the AR loader reads it.
        assertTrue(new File(PathConstants.AR_MATERIAL_DIR,
                MakeupPathUtil.getMakeupPartPath(PartPosition.BLUSHER, 3001)).isFile());
        // A failed unpack sends the user back to the home screen; this one keeps the editor open.
        assertFalse(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(next), next == null || !next.getComponent().getClassName().endsWith("MakeupMainActivity"));
    }

    @Test
    public void aPickedLipstickTakesATextureAndTwoEditedPicturesGoToTheSavePage() throws Exception {
        for (int picture = 1; picture <= 2; picture++) {
            ActivityController<BeautyMakeupActivity> controller = Robolectric.buildActivity(BeautyMakeupActivity.class,
                    openFromAlbum(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888))).setup();
            BeautyMakeupActivity activity = controller.get();
            waitForLips(controller).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(2001L, FaceMakeupStore.getInstance().getValue(2));

            // With Red picked, "Texture" opens the textures instead of asking for a lipstick.
            Thread.sleep(600); // taps within 500 ms (real time) of the last one are dropped
            activity.findViewById(R.id.v3_beauty_type_mouth_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getTextOfLatestToast());
            View matte = activity.findViewById(R.id.v3_beauty_type_mouth_mode3);
            assertTrue(matte.isShown());
            matte.performClick();
            assertEquals(MouthType.MATT.getNativeType(), FaceMakeupStore.getInstance().getValue(201));

            // "Save" hands the picture to the save page (SaveAndShareActivityTest: it writes it).
            Thread.sleep(600); // taps within 500 ms (real time) of the last one are dropped
            activity.findViewById(R.id.v3_beauty_sure_iv).performClick();
            List<String> started = new ArrayList<>();
            for (int i = 0; i < 100 && !started.contains(SaveAndShareActivity.class.getName()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    started.add(next.getComponent().getClassName());
                }
            }
            assertTrue(started.toString(), started.contains(SaveAndShareActivity.class.getName()));
            controller.pause().stop().destroy();
            ShadowToast.reset();
        }
    }

    @Test
    public void looksAreListedAndOnceAFaceIsPlacedByHandATapPutsOneOn() throws Exception {
        ActivityController<BeautyMakeupActivity> controller = Robolectric.buildActivity(BeautyMakeupActivity.class,
                openFromAlbum(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888))).setup();
        BeautyMakeupActivity activity = controller.get();
        waitForLips(controller);
        Thread.sleep(600); // taps within 500 ms (real time) of the last one are dropped
        activity.findViewById(R.id.v3_beauty_theme_tv).performClick();
        FunctionFragment panel = (FunctionFragment) activity.getSupportFragmentManager().findFragmentByTag(FunctionFragment.TAG);
        for (int i = 0; i < 100 && !panel.isVisible(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(panel.isVisible());
        RecyclerView looks = (RecyclerView) panel.getView();
        assertEquals(2, looks.getChildCount());
        assertEquals("Natural", ((TextView) looks.getChildAt(0)).getText().toString());
        ThemeMakeupConcrete natural = null;
        for (ThemeMakeupCategory category : ThemeMakeupCategoryManager.getInstance().getCategories(false)) {
            List<ThemeMakeupConcrete> concretes = category.getConcreteList(false);
            for (int i = 0; concretes != null && i < concretes.size(); i++) {
                if ("Natural".equals(concretes.get(i).getName())) {
                    natural = concretes.get(i);
                }
            }
        }
        assertNotNull(natural);

        // The picture has no face, so a look is not put on it.
        DownloadsStarted started = new DownloadsStarted();
        EventBus.getDefault().register(started);
        looks.getChildAt(0).performClick();
        assertFalse(started.concretes.contains(natural));

        // The user places the face by hand on the screen the editor opens for it; then a tap puts
        // the look on, once it is fetched with its materials (the blusher colour from its archive).
        placeFaceByHand(activity);
        assertTrue(panel.isVisible());
        EventBus.getDefault().unregister(started);
        looks.getChildAt(0).performClick();
        for (int i = 0; i < 300 && DownloadStates.getDownloadState(natural) != DownloadState.FINISH; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(DownloadState.FINISH, DownloadStates.getDownloadState(natural));
        assertTrue(new File(PathConstants.AR_MATERIAL_DIR,
                MakeupPathUtil.getRealtimePartPath(PartPosition.BLUSHER_COLOR, 6011)).isFile());
        looks.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(looks.getChildAt(0).isSelected());
    }

    /** Places the face by hand on the screen the editor opens for it, and confirms it. */
    private static void placeFaceByHand(BeautyMakeupActivity activity) throws Exception {
        MakeupAdjustActivity.launch(activity, -1);
        MakeupAdjustActivity place = Robolectric.buildActivity(MakeupAdjustActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Thread.sleep(600); // taps within 500 ms (real time) of the last one are dropped
        place.findViewById(ResourceIds.ViewIds.v3_beauty_adjust_sure_ibtn).performClick();
        for (int i = 0; i < 300 && !place.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's stroke across the view, from one point to another. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void theAdjustPanelTakesTwoStrokesAndClosesSoBackLeavesTheEditor() throws Exception {
        ActivityController<BeautyMakeupActivity> controller = Robolectric.buildActivity(BeautyMakeupActivity.class,
                openFromAlbum(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888))).setup();
        BeautyMakeupActivity activity = controller.get();
        // Lips "Red" is picked, then the face is placed by hand, which shows the part panel's "Adjust".
        waitForLips(controller).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        placeFaceByHand(activity);

        // The lipstick goes on the placed face: the progress closes, the picture is edited, and
        // back asks before leaving it; "Cancel" stays in the editor.
        Field modified = BeautyMakeupActivity.class.getDeclaredField("isModified");
        modified.setAccessible(true);
        for (int i = 0; i < 300 && (activity.progressDialog.isShowing() || !(Boolean) modified.get(activity)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertFalse(activity.progressDialog.isShowing());
        assertTrue((Boolean) modified.get(activity));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Leave without saving?", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        assertEquals("Cancel", ((Button) ask.findViewById(R.id.btn_negative)).getText().toString());
        assertEquals("Sure", ((Button) ask.findViewById(R.id.btn_positive)).getText().toString());
        ask.findViewById(R.id.btn_negative).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        // "Adjust" opens the panel on the picture (the masks come from a GL render, none here).
        Thread.sleep(600);
        activity.findViewById(R.id.v3_beauty_adjust_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.v3_beauty_fragment_adjust);
        assertTrue(panel instanceof AdjustFragment);
        BeautyMakeupBaseView brush = (BeautyMakeupBaseView) panel.getView().findViewById(R.id.beauty_adjust_brush_v);
        assertEquals(60, brush.getDisplayBitmap().getWidth());
        stroke(brush, brush.getWidth() * 0.3f, brush.getHeight() * 0.3f, brush.getWidth() * 0.7f, brush.getHeight() * 0.3f);
        stroke(brush, brush.getWidth() * 0.3f, brush.getHeight() * 0.6f, brush.getWidth() * 0.7f, brush.getHeight() * 0.6f);

        // "Done" hands the two strokes to the editor and closes the panel.
        Button done = (Button) panel.getView().findViewById(R.id.beauty_adjust_done_btn);
        assertEquals("Done", done.getText().toString());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.v3_beauty_fragment_adjust));
        Field masks = BeautyMakeupActivity.class.getDeclaredField("maskBeans");
        masks.setAccessible(true);
        assertEquals(2, ((List<?>) masks.get(activity)).size());

        // Back now asks to leave the edited picture, and the editor closes on "Sure".
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheEditorOpenedFromThePhotoEditorKeepsThatPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        ImageModel.getInstance().setBitmap(picture);
        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mEntrance = 2;
        Activity editor = Robolectric.setupActivity(Activity.class);
        SeniorMakeupBridge.start(editor, extra, -1);
        ActivityController<BeautyMakeupActivity> controller = Robolectric.buildActivity(BeautyMakeupActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup();

        // The photo editor goes on drawing the picture it shares after the makeup screen closes.
        controller.pause().stop().destroy();
        assertSame(picture, ImageModel.getInstance().getBitmap());
        assertFalse(picture.isRecycled());
    }

    @Test
    public void withoutStorageForTheMaterialsItSaysSoAndReturnsHome() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ActivityController<BeautyMakeupActivity> controller = Robolectric.buildActivity(BeautyMakeupActivity.class,
                openFromAlbum(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888))).setup();
        BeautyMakeupActivity activity = controller.get();

        controller.windowFocusChanged(true);
        Intent home = null;
        for (int i = 0; i < 500 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }

        assertNotNull(home);
        assertTrue(home.getComponent().getClassName().endsWith("MakeupMainActivity"));
        assertEquals(activity.getString(R.string.material_fail_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MaterialCopyUtil.getCopyState());
    }

    @Test
    public void aLookSavedWithItsSliderLoweredIsReportedAsLowered() throws Exception {
        ThemeMakeupConcrete look = new ThemeMakeupConcrete();
        look.setMakeupId("101");
        look.setMakeupAlpha(40);
        MakeupStatistics.reportThemeMakeupSave(look, 1, 80);

        JSONObject saved = ContentDispatcherTest.awaitRow("editor_thememakeup_save", null);
        assertEquals("滑竿调低", saved.getString("妆容滑竿值"));
    }
}
