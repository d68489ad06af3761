package com.renvozo.mobile.emma;

import static com.renvozo.mobile.emma.PlayedEmma.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.mobile.emma.utils.SQLiteHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The cleansing device from the emma app's start: connect, its state, the water temperature and the records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmmaDeviceTest {

    @Rule
    public final ServerDataRule server = new ServerDataRule();

    @Test
    public void foundEmmaConnectsShowsItsStateAndStoresAndListsTwoCleansings() throws Exception {
        PlayedEmma emma = new PlayedEmma();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, emma.connectFromScanScreen()).setup().get();
        TextView id = main.findViewById(R.id.tv_emma_id);
        waitFor(() -> id.getText().toString().equals("设备号 SPA0001"));
        assertEquals("80%", ((TextView) main.findViewById(R.id.tv_battery_status)).getText().toString());
        TextView temperature = main.findViewById(R.id.tv_emma_temperature);
        assertEquals("44度", temperature.getText().toString());
        // The user sets the water to 39 degrees: level 1 goes to the device.
        main.findViewById(R.id.ll_emma_temperature).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.panel_39).performClick();
        chooser.findViewById(R.id.btnPositiveButton).performClick();
        waitFor(() -> temperature.getText().toString().equals("39度"));
        assertArrayEquals(new byte[]{4, 1, 0}, emma.written());

        // Ten seconds after connecting the app asks for the stored cleansings; the user opens the
        // records while the device sends them: two sessions a day apart, then its clock (seconds).
        waitFor(() -> Arrays.equals(emma.written(), new byte[]{2, 0, 0}));
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        int clock = 200000;
        byte[] packet = new byte[37];
        packet[0] = (byte) 0xcc;
        System.arraycopy(record(3, 90, 2, 60, clock - 90000), 0, packet, 1, 12);
        System.arraycopy(record(3, 120, 0, 0, clock - 600), 0, packet, 13, 12);
        emma.send(packet);
        byte[] end = new byte[37];
        end[0] = (byte) 0xcc;
        end[1] = (byte) 0xdd;
        end[2] = (byte) (clock >> 24);
        end[3] = (byte) (clock >> 16);
        end[4] = (byte) (clock >> 8);
        end[5] = (byte) clock;
        emma.send(end);

        TextView total = records.findViewById(R.id.txt_total_clean_count);
        waitFor(() -> total.getText().toString().equals("Cleansed 2 times"));
        records.onPause();
        try (Cursor rows = new SQLiteHelper(emma.app).queryRecords(new String[]{"%"})) {
            assertEquals(2, rows.getCount());
        }
    }

    /** One session: gear and seconds for the first two modes, the device time least significant first. */
    private static byte[] record(int gear1, int seconds1, int gear2, int seconds2, int time) {
        return new byte[]{(byte) gear1, (byte) seconds1, (byte) gear2, (byte) seconds2, 0, 0, 0, 0,
                (byte) time, (byte) (time >> 8), (byte) (time >> 16), (byte) (time >> 24)};
    }
}
