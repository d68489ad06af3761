package com.renvozo.mtmfgjhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupaccount.activity.UserAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseDeviceActivityTest {

    @Test
    public void signedOutUserIsAskedForUploadConsentAndSentToSignInForADevice() {
        ChooseDeviceActivity activity = Robolectric.buildActivity(ChooseDeviceActivity.class).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        activity.findViewById(R.id.btn_emmaconnect).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), next.getComponent().getClassName());
    }
    @Test
    public void eachDevicePictureIsNamedBelowIt() {
        ChooseDeviceActivity activity = Robolectric.buildActivity(ChooseDeviceActivity.class).setup().get();

        assertEquals("Cleansing device", nameBelow(activity.findViewById(R.id.btn_emmaconnect)));
        assertEquals("Skin instrument", nameBelow(activity.findViewById(R.id.btn_nemoconnect)));
        // A release build hides the skin detector, and its name with it.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_seineconnect).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_seineconnect).getVisibility());
    }

    private static String nameBelow(View picture) {
        ViewGroup parent = (ViewGroup) picture.getParent();
        TextView name = (TextView) parent.getChildAt(parent.indexOfChild(picture) + 1);
        assertEquals(View.VISIBLE, name.getVisibility());
        return name.getText().toString();
    }
}
