package com.renvozo.makeupskininstrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InstrumentConnectFlowActivityTest {

    @Test
    public void changingTheInstrumentOpensAnEmptyScanListWhenNoInstrumentIsNear() {
        InstrumentManagerActivity manager = Robolectric.buildActivity(InstrumentManagerActivity.class).setup().get();
        manager.findViewById(R.id.instrument_change_tv).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(InstrumentConnectFlowActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(100, scan.requestCode);

        InstrumentConnectFlowActivity activity =
                Robolectric.buildActivity(InstrumentConnectFlowActivity.class, scan.intent).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.IdRes2.instrument_scan_rv);
        assertNotNull(list.getAdapter());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
