package com.renvozo.business.ads.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renvozo.business.ads.core.leaks.LeakActivity;
import com.renvozo.business.ads.utils.preference.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The startup ad page as the startup opens it: with no ad (the ad services fill none) it does not
 * wait but goes on at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    private AdActivity open(boolean coldStartup) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class);
        intent.putExtra("bundle_cold_start_up", coldStartup);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void coldStartupWithoutAdGoesOnToTheDefaultPage() {
        PreferenceUtils.putString("def_startup_class_name", LeakActivity.class.getName());
        AdActivity activity = open(true);

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeakActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void hotStartupWithoutAdJustCloses() {
        PreferenceUtils.putString("def_startup_class_name", LeakActivity.class.getName());
        AdActivity activity = open(false);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
