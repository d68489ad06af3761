package com.renvozo.mtmfgjhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChooseDeviceActivityTest {

    @Before
    public void setUp() {
        Teemo.newBuilder(RuntimeEnvironment.getApplication()).start();
        AssistantModuleBridge.initMTSeine();
    }

    @Test
    public void signedOutUserIsAskedForUploadConsentAndSentToSignInForADevice() {
        ChooseDeviceActivity activity = Robolectric.buildActivity(ChooseDeviceActivity.class).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        activity.findViewById(R.id.btn_emmaconnect).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), next.getComponent().getClassName());
    }
}
