package com.renvozo.makeupassistant.skindetector.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvozo.makeupassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinDetectorConnectActivityTest {

    @Test
    public void aFirstConnectionStartsWithThePairingHints() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SkinDetectorConnectActivity.launch(caller);
        Intent launch = shadowOf(caller).getNextStartedActivity();
        SkinDetectorConnectActivity activity =
                Robolectric.buildActivity(SkinDetectorConnectActivity.class, launch).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(BootFragment.class.getSimpleName())
                instanceof BootFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skin_detector_connect_bottom).getVisibility());
    }
}
