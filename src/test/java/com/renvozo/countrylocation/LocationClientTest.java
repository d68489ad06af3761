package com.renvozo.countrylocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private final LocateListener listener = new LocateListener() {
        @Override
        public void onFailed() {
            calls.add("failed");
        }

        @Override
        public void onTimeOut() {
            calls.add("timeout");
        }

        @Override
        public void onSuccessed(Localizer.Type type, String content, LocationBean bean) {
            calls.add(type + ":" + content + ":" + bean.getCountry_code() + ":" + bean.getCountry());
        }
    };

    private void locate(Localizer.Type... types) throws InterruptedException {
        LocationClient client = new LocationClient(context, new LocalizerConfig("id", 2, 5000), types);
        client.setLocateListener(listener);
        client.startLocate();
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void simCountryWinsOverLaterTypes() throws Exception {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimCountryIso("de");
        locate(Localizer.Type.SIM, Localizer.Type.TIMEZONE);
        assertEquals("[SIM:DE:DE:Germany]", calls.toString());
    }

    @Test
    public void noLocatorFindingTheCountryFailsOnce() throws Exception {
        locate(Localizer.Type.GPS, Localizer.Type.IP);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals("[failed]", calls.toString());
    }
}
