package com.renvozo.makeupassistant.skindetector.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupaccount.widget.ClearEditText;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.mtmfgj.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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

        // The phone has no SIM, so no mobile data: the next step asks to turn it on.
        activity.findViewById(R.id.skin_detector_boot_next_step).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("Mobile data is off. Turn it on to connect the detector.", message.getText().toString());
    }

    @Test
    public void aDetectorFoundLeadsThroughTheWifiStepToConnecting() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        SkinDetectorPrefs.setDeviceModel("meitukey_0001");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(network("meitukey_0001", -40), network("Cafe", -70), network("HomeNet", -50))));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The detector home's "Change device".
        SkinDetectorConnectActivity.launch(caller, true, false);
        SkinDetectorConnectActivity activity =
                Robolectric.buildActivity(SkinDetectorConnectActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        // The search scans every 3 s; the detector found shows as a badge.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ViewGroup found = activity.findViewById(R.id.skin_detector_search_device_container_fl);
        assertNotNull(activity.getSupportFragmentManager().getFragments().toString(), found);
        found.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Fragment step = activity.getSupportFragmentManager().findFragmentByTag(WifiConnectFragment.class.getSimpleName());
        View view = step.getView();
        // The phone is on no Wi-Fi, so nothing is chosen; the list holds the networks the search saw.
        TextView chosen = view.findViewById(R.id.skin_detector_wifi_select_name_tv);
        assertEquals("", chosen.getText().toString());
        chosen.performClick();
        RecyclerView networks = view.findViewById(R.id.skin_detector_wifi_list_rv);
        assertEquals(View.VISIBLE, networks.getVisibility());
        networks.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        networks.layout(0, 0, 400, 600);
        assertEquals(2, networks.getChildCount());
        networks.getChildAt(0).performClick();
        assertEquals("HomeNet", chosen.getText().toString());

        ((ClearEditText) view.findViewById(R.id.skin_detector_wifi_password_et)).getInputView().setText("secret123");
        view.findViewById(R.id.skin_detector_wifi_connect_complete_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ConnectingFragment.class.getSimpleName())
                instanceof ConnectingFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.skin_detector_connect_bottom).getVisibility());
    }

    private static ScanResult network(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:0" + (-level / 10);
        result.level = level;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return result;
    }
}
