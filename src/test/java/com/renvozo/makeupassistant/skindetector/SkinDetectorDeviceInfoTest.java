package com.renvozo.makeupassistant.skindetector;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.renvozo.makeupassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkinDetectorDeviceInfoTest {

    @Test
    public void withoutConnectedDetectorNoVersionShowsAndUpgradeIsRefused() {
        SkinDetectorDeviceInfo activity = Robolectric.buildActivity(SkinDetectorDeviceInfo.class).setup().get();

        TextView version = activity.findViewById(R.id.txt_versionname);
        assertEquals("", version.getText().toString());

        activity.findViewById(R.id.view_seine_oad).performClick();
        assertEquals("检测仪未连接", ShadowToast.getTextOfLatestToast());
    }
}
