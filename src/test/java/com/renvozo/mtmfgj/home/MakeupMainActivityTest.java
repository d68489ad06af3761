package com.renvozo.mtmfgj.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renvozo.mtmfgj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MakeupMainActivityTest {

    @Test
    public void theStartScreenOpensTheHomeWithItsEntries() {
        Activity startup = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = MakeupMainActivity.createLaunchIntent(startup, null);

        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.home_one_container);
        assertTrue(fragment instanceof BaseHomeFragment);
        assertNotNull(home.findViewById(R.id.home_top_banner));
        assertNotNull(home.findViewById(R.id.home_makeup_senior_fl));
        assertEquals(MakeupMainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
