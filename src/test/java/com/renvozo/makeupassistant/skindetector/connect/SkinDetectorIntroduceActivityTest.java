package com.renvozo.makeupassistant.skindetector.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinDetectorIntroduceActivityTest {

    @Before
    public void setUp() {
        Teemo.newBuilder(RuntimeEnvironment.getApplication()).start();
        AssistantModuleBridge.initMTSeine();
    }

    @Test
    public void showsTheDevicePageAndAsksASignedOutUserToSignInBeforeConnecting() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SkinDetectorIntroduceActivity.launch(home);
        Intent launch = shadowOf(home).getNextStartedActivity();
        SkinDetectorIntroduceActivity activity =
                Robolectric.buildActivity(SkinDetectorIntroduceActivity.class, launch).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(CommonWebViewFragment.TAG)
                instanceof CommonWebViewFragment);

        activity.findViewById(R.id.skin_detector_introduce_connect_rl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertFalse(next.getComponent() != null
                && SkinDetectorConnectActivity.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(activity.isFinishing());
    }
}
