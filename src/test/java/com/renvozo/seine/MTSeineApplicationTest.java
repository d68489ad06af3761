package com.renvozo.seine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.renvozo.seine.wifi.connect.WifiManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MTSeineApplication.class)
public class MTSeineApplicationTest {

    @Test
    public void startedApplicationServesTheDetectorLink() {
        assertSame(RuntimeEnvironment.getApplication(), MTSeineApplication.getApplication());
        assertNotNull(WifiManagerHolder.getWifiManager());
    }
}
