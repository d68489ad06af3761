package com.renvozo.makeupskininstrument;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstrumentManagerActivityTest {

    @Test
    public void withNoInstrumentLinkTheScreenAsksToSwitchBluetoothOn() {
        InstrumentManagerActivity activity = Robolectric.buildActivity(InstrumentManagerActivity.class).setup().get();

        TextView status = activity.findViewById(R.id.instrument_status_tv);
        assertEquals("你的手机未开启蓝牙，去开启", status.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.instrument_status_lock_iv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.instrument_status_iv).getVisibility());
    }
}
