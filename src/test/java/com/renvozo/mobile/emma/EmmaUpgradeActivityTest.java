package com.renvozo.mobile.emma;

import static com.renvozo.mobile.emma.PlayedEmma.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The firmware upgrade from the device screen of the emma app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmmaUpgradeActivityTest {

    @Rule
    public final ServerDataRule server = new ServerDataRule();

    @Test
    public void aNewerFirmwareIsDownloadedCheckedAndProgrammed() throws Exception {
        PlayedEmma emma = new PlayedEmma();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, emma.connectFromScanScreen()).setup().get();
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_emma_id)).getText().toString().equals("设备号 SPA0001"));
        main.findViewById(R.id.iv_emma_image).performClick();
        MyDeviceActivity device = Robolectric.buildActivity(MyDeviceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View badge = device.findViewById(R.id.emma_device_version_new);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("r10003", ((TextView) device.findViewById(R.id.txt_versionname)).getText().toString());

        device.findViewById(R.id.view_oad).performClick();
        Intent upgrade = shadowOf(device).getNextStartedActivity();
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(EmmaUpgradeActivity.class, upgrade).setup().get();
        activity.findViewById(R.id.emma_upgrade_btn).performClick();
        // Not on Wi-Fi: the user confirms the download.
        ShadowDialog.getLatestDialog().findViewById(com.renvozo.makeupcore.R.id.btn_positive).performClick();

        // The app tells the device to restart into its loader, which then advertises for the download.
        waitFor(() -> java.util.Arrays.equals(emma.written(), new byte[]{0x10}));
        BluetoothDevice loader = emma.adapter.getRemoteDevice("C4:BE:84:00:00:02");
        shadowOf(loader).setName("OAD Persistent App");
        emma.appear(loader);
        View done = activity.findViewById(R.id.emma_upgrade_confirm_btn);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("升级完成", ((TextView) activity.findViewById(R.id.emma_upgrade_result_tv)).getText().toString());
        assertEquals("洁面仪重启后即可生效", ((TextView) activity.findViewById(R.id.emma_upgrade_tips_tv)).getText().toString());
    }
}
