package com.renvozo.makeupsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.modular.bridge.SeniorMakeupBridge;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupcore.modular.image.ImageModel;
import com.renvozo.makeupeditor.material.local.MaterialCopyUtil;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The makeup editor as the album opens it through the senior makeup bridge: it shows the picture,
 * and on first focus unpacks the bundled materials, then opens its lips panel with the bundled lip
 * colours; without storage to unpack them to, it says so and returns to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyMakeupActivityTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

    @Test
    public void showsThePictureAndUnpacksTheBundledMaterials() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        ActivityController<BeautyMakeupActivity> controller =
                Robolectric.buildActivity(BeautyMakeupActivity.class, openFromAlbum(picture)).setup();
        BeautyMakeupActivity activity = controller.get();
        BeautyMakeupView display = (BeautyMakeupView) activity.findViewById(R.id.v3_beauty_display_v);
        assertSame(picture, display.getDisplayBitmap());

        controller.windowFocusChanged(true);
        for (int i = 0; i < 500 && MaterialCopyUtil.getCopyState() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, MaterialCopyUtil.getCopyState());
        // The picture has no face here, so the editor opens on its default part, the lips, whose
        // panel lists the bundled lip colours after "none".
        BaseListAdapter<?> lipList = null;
        for (int i = 0; i < 500 && (lipList == null || lipList.getItemCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment part = activity.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment");
            if (part != null && part.isVisible()) {
                lipList = (BaseListAdapter<?>) ((RecyclerView) part.getView()
                        .findViewById(R.id.v3_beauty_senior_part_makeup_v)).getAdapter();
            }
            Thread.sleep(10);
        }
        assertNotNull(lipList);
        List<String> lips = new ArrayList<>();
        for (Object material : lipList.getDataList()) {
            lips.add(((ThemeMakeupMaterial) material).getTitle());
        }
        assertEquals("[None, Red, Pink]", lips.toString());
        // A failed unpack sends the user back to the home screen; this one keeps the editor open.
        assertFalse(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(next), next == null || !next.getComponent().getClassName().endsWith("MakeupMainActivity"));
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
}
