package com.renvozo.business.ads.meitu.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.business.ads.core.agent.ApiLoadCallback;
import com.renvozo.business.ads.core.bean.SyncLoadApiBean;
import com.renvozo.business.ads.meitu.AdRequest2;
import com.renvozo.grace.http.server.ServerDataRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ad server's answer that the stand-in server holds (stubs/server-data): it parses and holds the app's own ad. */
@RunWith(RobolectricTestRunner.class)
public class SyncLoadAnswerTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    @Test
    public void aPositionIsAnsweredWithTheHeldAd() throws Exception {
        final List<Object> results = new ArrayList<>();
        SyncLoadApi.request(new AdRequest2.Builder().setAdPositionId("3").setPageId("3").build(), null,
                new ApiLoadCallback<SyncLoadApiBean>() {
                    @Override
                    public void onSuccess(SyncLoadApiBean bean) {
                        results.add(bean);
                    }

                    @Override
                    public void onFailure(int failCode, Exception e) {
                        results.add(failCode);
                    }
                });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, results.size());
        assertTrue("failed with " + results, results.get(0) instanceof SyncLoadApiBean);
        SyncLoadApiBean answer = (SyncLoadApiBean) results.get(0);
        assertEquals("New spring looks", answer.ad_data.render_info.elements.get(0).text);
        assertNull(answer.ad_idx);
        assertTrue(server.received().toString(), server.received().contains("GET adhost.example/ad/sync_load"));
    }
}
