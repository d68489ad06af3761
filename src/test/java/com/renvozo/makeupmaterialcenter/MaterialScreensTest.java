package com.renvozo.makeupmaterialcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeupcore.modular.bridge.MaterialCenterBridge;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterTab;
import com.renvozo.makeupmaterialcenter.center.RecommendFragment;
import com.renvozo.makeupmaterialcenter.manager.MaterialManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialScreensTest {

    /** A screen with a fragment, as the camera and editor screens that open the material pages. */
    private static Fragment hostFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }

    @Test
    public void materialCenterOpensFromTheBridgeWithOnePagePerTabRecommendFirst() {
        Fragment fragment = hostFragment();
        MaterialCenterBridge.startCenterActivityForResult(fragment, new MaterialCenterExtra(), 3);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MaterialCenterActivity.class.getName(), intent.getComponent().getClassName());

        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) center.findViewById(R.id.material_center_vp);
        assertEquals(MaterialCenterTab.locationValues().length, pager.getAdapter().getCount());
        assertTrue(center.getSupportFragmentManager().getFragments().get(0) instanceof RecommendFragment);
        // Online, the "no network" bar stays out of sight.
        assertFalse(center.findViewById(R.id.material_center_net_toast_bar).isShown());
    }

    @Test
    public void materialManagerWithNothingDownloadedShowsTheEmptyHint() throws Exception {
        Fragment fragment = hostFragment();
        MaterialCenterBridge.startManagerActivityForResult(fragment, new MaterialManageExtra(), 4);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MaterialManagerActivity.class.getName(), intent.getComponent().getClassName());

        MaterialManagerActivity manager = Robolectric.buildActivity(MaterialManagerActivity.class, intent).setup().get();
        View empty = manager.findViewById(R.id.empty_view);
        for (int i = 0; i < 2000 && (empty == null || empty.getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            empty = manager.findViewById(R.id.empty_view);
        }

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, manager.findViewById(R.id.manager_rv).getVisibility());
        assertEquals(manager.getString(R.string.material_manage_empty_tip),
                ((TextView) empty.findViewById(R.id.tv_tip_empty)).getText().toString());
    }
}
