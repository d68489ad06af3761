package com.renvozo.seine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.seine.wifi.connect.WifiConfigurationConnector;
import com.renvozo.seine.wifi.connect.WifiManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MTSeineApplication.class)
public class MTSeineApplicationTest {

    @Test
    public void startedApplicationServesTheDetectorLink() {
        assertSame(RuntimeEnvironment.getApplication(), MTSeineApplication.getApplication());
        assertNotNull(WifiManagerHolder.getWifiManager());
    }

    @Test
    public void aWifiThatIsNotJoinedInTimeIsReportedToTheCallback() {
        final List<String> errors = new ArrayList<>();
        WifiConfigurationConnector connector = new WifiConfigurationConnector(RuntimeEnvironment.getApplication());
        connector.setCallback(new WifiConfigurationConnector.ConnectCallback() {
            @Override
            public void onError(String error) {
                errors.add(error);
            }
        });
        connector.connect("Seine", "12345678");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(1, errors.size());
    }
}
