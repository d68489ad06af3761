package com.renvozo.makeupassistant.skindetector.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinDetectorConnectActivityTest {

    @Before
    public void setUp() {
        Teemo.newBuilder(RuntimeEnvironment.getApplication()).start();
        AssistantModuleBridge.initMTSeine();
    }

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
