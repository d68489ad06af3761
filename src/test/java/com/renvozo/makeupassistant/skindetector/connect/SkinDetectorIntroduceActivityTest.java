package com.renvozo.makeupassistant.skindetector.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcore.webview.CommonWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinDetectorIntroduceActivityTest {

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
