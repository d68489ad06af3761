package com.renvozo.makeupassistant.skindetector;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.renvozo.makeupassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinDetectorHomeActivityTest {

    @Test
    public void withoutDetectorTheHomeShowsDisconnectedAndOffersToConnect() {
        SkinDetectorHomeActivity activity = Robolectric.buildActivity(SkinDetectorHomeActivity.class).setup().get();

        TextView status = activity.findViewById(R.id.skin_detector_home_connectst_tv);
        assertEquals("未连接", status.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skin_detector_home_connect_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.skin_detector_home_electricity_iv).getVisibility());
    }
}
