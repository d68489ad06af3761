package com.renvozo.business.ads.core.leaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The startup timing page shows each recorded step with its cost since the step before.
 */
@RunWith(RobolectricTestRunner.class)
public class LeakActivityTest {

    @After
    public void clear() {
        LeakConstans.sLeakList.clear();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsEachStepWithItsCostAndPosition() {
        LeakConstans.sLeakList.add(new LeakData(1000, "1", "prepare_window", "prepared"));
        LeakConstans.sLeakList.add(new LeakData(1250, "1", "show_startup_start", "started"));

        LeakActivity activity = Robolectric.buildActivity(LeakActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);

        assertEquals(250, LeakConstans.sLeakList.get(1).getCostTime());
        boolean found = false;
        for (String text : shown) {
            if (text.contains("消耗:250ms") && text.contains("广告位:1")) {
                found = true;
            }
        }
        assertTrue(shown.toString(), found);
        assertTrue(shown.contains("标记：show_startup_start"));
    }
}
