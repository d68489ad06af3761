package com.renvozo.mtmfgjhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceActivityTest {

    @Test
    public void listsOnlyThePairedDetectorAndSendsASignedOutUserToSignIn() {
        SkinDetectorPrefs.setDeviceModel("SK-1");
        MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_seineconnect_2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_emmaconnect_2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_nemoconnect_2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_nodevice).getVisibility());

        activity.findViewById(R.id.btn_seineconnect_2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }
}
