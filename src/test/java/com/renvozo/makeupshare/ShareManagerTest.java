package com.renvozo.makeupshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeuptry.StandInServerRule;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share platforms and their texts come from the server (loaded once per run). */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theServersPlatformsAndTheirTextsAreTaken() throws Exception {
        server.put("api.beautyapp.example/share/platforms",
                "{\"data\":[{\"plat\":\"qq\",\"content\":\"From the server\"},{\"plat\":\"nowhere\",\"content\":\"x\"}]}");

        final CountDownLatch loaded = new CountDownLatch(1);
        ShareManager.getInstance().loadShareOnline(new ShareOnlineCallback() {
            @Override
            public void onLoaded() {
                loaded.countDown();
            }
        });
        for (int i = 0; i < 500 && loaded.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded.await(10, TimeUnit.MILLISECONDS);
        }

        assertEquals(0, loaded.getCount());
        assertTrue(server.received("api.beautyapp.example/share/platforms"));
        assertEquals("From the server", SharePlatform.QQ_FRIEND.getShareContent());
    }
}
