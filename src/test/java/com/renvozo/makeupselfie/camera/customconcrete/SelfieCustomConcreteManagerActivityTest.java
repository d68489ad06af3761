package com.renvozo.makeupselfie.camera.customconcrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.custommakeup.CustomMakeupRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfieCustomConcreteManagerActivityTest {

    private static SelfieCustomConcreteManagerActivity open() {
        Intent intent = new Intent().putExtra("from", 1);
        return Robolectric.buildActivity(SelfieCustomConcreteManagerActivity.class, intent).setup().get();
    }

    /** The looks load on a background thread; waits until the grid or the hint settled. */
    private static void awaitLoaded(SelfieCustomConcreteManagerActivity activity) throws InterruptedException {
        View empty = activity.findViewById(R.id.empty_tv);
        View grid = activity.findViewById(R.id.manager_rv);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (empty.getVisibility() != View.VISIBLE || grid.getVisibility() != View.VISIBLE) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private static void saveLook(String id, String name, long order) {
        CustomMakeupConcrete concrete = new CustomMakeupConcrete();
        concrete.setConcreteId(id);
        concrete.setName(name);
        concrete.setInsertOrder(order);
        CustomMakeupRepository.save(concrete);
    }

    @Test
    public void withoutSavedLooksShowsTheEmptyHint() throws Exception {
        SelfieCustomConcreteManagerActivity activity = open();
        awaitLoaded(activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.manager_rv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.manager_delete_ll).getVisibility());
    }

    @Test
    public void listsTheSavedLooksAndSelectAllTicksEveryOne() throws Exception {
        saveLook("a", "01", 1L);
        saveLook("b", "02", 2L);
        SelfieCustomConcreteManagerActivity activity = open();
        awaitLoaded(activity);

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.manager_rv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.manager_check_all_btn).performClick();

        TextView count = (TextView) activity.findViewById(R.id.manager_delete_count_tv);
        assertEquals(activity.getString(R.string.material_manage_del, 2), count.getText().toString());
        assertTrue(activity.findViewById(R.id.manager_check_all_btn).isSelected());
    }
}
