package com.renvozo.makeupassistant.skindetector;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinDetectorHomeActivityTest {

    @Before
    public void setUp() {
        Teemo.newBuilder(RuntimeEnvironment.getApplication()).start();
        AssistantModuleBridge.initMTSeine();
    }

    @Test
    public void withoutDetectorTheHomeShowsDisconnectedAndOffersToConnect() {
        SkinDetectorHomeActivity activity = Robolectric.buildActivity(SkinDetectorHomeActivity.class).setup().get();

        TextView status = activity.findViewById(R.id.skin_detector_home_connectst_tv);
        assertEquals("未连接", status.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skin_detector_home_connect_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.skin_detector_home_electricity_iv).getVisibility());
    }
}
