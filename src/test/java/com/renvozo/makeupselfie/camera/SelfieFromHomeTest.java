package com.renvozo.makeupselfie.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteManager;
import com.renvozo.makeupselfie.camera.material.MaterialFragment;
import com.renvozo.mtmfgj.StartApp;
import com.renvozo.mtmfgj.home.MakeupMainActivity;
import com.renvozo.mtmfgj.startup.activity.LauncherSplashActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A new user in the selfie camera, from the app's start through the home screen: the looks and
 * the parts (with the selfie materials the start fetched) are listed and picked, and a pick is
 * saved as a favourite look. The start runs once a process, so this is one journey in a class of
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieFromHomeTest {

    @ClassRule
    public static final ServerDataRule SERVER = new ServerDataRule();

    @Before
    public void setUp() {
        SelfieCameraActivityTest.setUpCameras();
    }

    /** The selfie camera as the user reaches it: the app started from the launcher, then Selfie on the home. */
    private static SelfieCameraFragment openFromHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = StartApp.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LauncherSplashActivity.class.getName()));
        // The start waits on background work that may take longer than the runner waits for.
        for (int i = 0; i < 100 && !(home instanceof MakeupMainActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                home = StartApp.follow(next);
            }
        }
        assertTrue(String.valueOf(home), home instanceof MakeupMainActivity);
        home.findViewById(com.renvozo.mtmfgj.R.id.home_icon_selfie_container_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SelfieCameraActivity.class.getName(), intent.getComponent().getClassName());
        return SelfieCameraActivityTest.open(intent);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Taps the part tab showing the text. */
    private static void tapTab(View panel, String text) {
        List<View> found = new ArrayList<>();
        panel.findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        View tab = found.get(0);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * The bottom bar of the camera screen. It drops taps until the first preview frame, which this
     * host never draws: its taps are handed to the camera screen as the bar does.
     */
    private static SelfieCameraBottomFragment.PanelListener bottomBar(SelfieCameraFragment fragment) throws Exception {
        SelfieCameraBottomFragment bottom = (SelfieCameraBottomFragment) fragment.getChildFragmentManager()
                .findFragmentById(R.id.camera_bottom_frag);
        Field listenerField = SelfieCameraBottomFragment.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        return (SelfieCameraBottomFragment.PanelListener) listenerField.get(bottom);
    }

    @Test
    public void looksAndPartsArePickedAndAPickIsSavedAsFavourite() throws Exception {
        SelfieCameraFragment fragment = openFromHome();
        // The camera's first module message has the look panel load its looks (resetPanels).
        Field panelField = SelfieCameraFragment.class.getDeclaredField("themeMakeupPanel");
        panelField.setAccessible(true);
        RealTimeMakeupPanel lookPanel = (RealTimeMakeupPanel) panelField.get(fragment);
        lookPanel.refreshPanel();
        bottomBar(fragment).onThemeClicked();
        shadowOf(Looper.getMainLooper()).idle();

        final RecyclerView looks = (RecyclerView) fragment.getView().findViewById(R.id.theme_makeup_concrete_rv);
        waitFor(() -> looks.getChildCount() > 1);
        assertEquals("[None, Natural, Peach, Red lips]", texts(looks, R.id.name_tv).toString());

        looks.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, looks.getChildAt(1).findViewById(R.id.selected_iv).getVisibility());
        assertEquals(View.GONE, looks.getChildAt(0).findViewById(R.id.selected_iv).getVisibility());
        // Applied as the camera's worker does: its part files are not on this device, so the look
        // is reset to be fetched again.
        ThemeMakeupConcrete natural = lookPanel.getSelectionHolder().getConcrete();
        assertEquals(DownloadState.FINISH, DownloadStates.getDownloadState(natural));
        assertTrue(lookPanel.getSelectionHolder().apply().isDataLost());
        assertEquals(DownloadState.INIT, DownloadStates.getDownloadState(natural));

        bottomBar(fragment).onCustomMakeupClicked();
        shadowOf(Looper.getMainLooper()).idle();

        final MaterialFragment materials = (MaterialFragment) fragment.getChildFragmentManager()
                .findFragmentById(R.id.part_material_frag_fl);
        assertNotNull(materials);
        final ViewGroup panel = (ViewGroup) materials.getView();
        final RecyclerView materialList = (RecyclerView) panel.getChildAt(2);
        // The selfie materials the start fetched from the server are listed under their parts.
        tapTab(panel, "Blusher");
        waitFor(() -> materialList.getChildCount() > 1);
        assertEquals("[None, Coral, Rose]", texts(materialList, R.id.material_name_tv).toString());
        // Rose, not fetched yet, is fetched from its archive on the tap, then shown as picked.
        assertEquals(View.VISIBLE, materialList.getChildAt(2).findViewById(R.id.download_iv).getVisibility());
        Thread.sleep(600); // taps within 300 ms (real time) of the last one are dropped
        materialList.getChildAt(2).performClick();
        waitFor(() -> materialList.getChildAt(2).findViewById(R.id.selected_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, materialList.getChildAt(2).findViewById(R.id.selected_iv).getVisibility());
        tapTab(panel, "Lips");
        waitFor(() -> materialList.getChildCount() > 1);
        assertEquals("[None, Red, Pink]", texts(materialList, R.id.material_name_tv).toString());

        // Red is picked and shown as picked; "Favorite" asks for a name and saves the look.
        materialList.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, materialList.getChildAt(1).findViewById(R.id.selected_iv).getVisibility());
        View favorite = fragment.getView().findViewById(R.id.part_collect_makeup_tv);
        assertEquals(View.VISIBLE, favorite.getVisibility());
        Thread.sleep(600); // taps within 300 ms (real time) of the last one are dropped
        favorite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.name_et)).setText("Evening");
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        List<String> saved = new ArrayList<>();
        for (CustomMakeupConcrete look : CustomConcreteManager.getInstance().getConcreteList()) {
            saved.add(look.getName());
        }
        assertTrue(saved.toString(), saved.contains("Evening"));
    }
}
