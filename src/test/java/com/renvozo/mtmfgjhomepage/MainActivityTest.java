package com.renvozo.mtmfgjhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void withoutPairedDeviceHomeTabSaysSoAndLocationIsAsked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        assertTrue(home instanceof MainFragment);
        TextView noDevice = activity.findViewById(R.id.home_main_no_device_tv);
        assertEquals(View.VISIBLE, noDevice.getVisibility());
        assertEquals("No device paired yet", noDevice.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.home_main_seine_entry).getVisibility());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
