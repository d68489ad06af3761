package com.renvozo.mtmfgj.push.outerpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.mtmfgj.push.innerpush.InnerPushMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OuterPushHelperTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    @Test
    public void aSavedPushLinkBecomesADialogMessageOnce() {
        OuterPushCache.save(RuntimeEnvironment.getApplication(),
                "meituskin://webview?push_id=42&title=Sale&content=New%20looks&url=https%3A%2F%2Fh5.example%2Fsale");

        InnerPushMessage message = OuterPushHelper.getPushMessage();

        assertEquals("42", message.id);
        assertEquals("Sale", message.title);
        assertEquals("New looks", message.content);
        assertEquals("https://h5.example/sale", message.url);
        assertNull(OuterPushHelper.getPushMessage());
    }

    @Test
    public void aLinkWithoutTextShowsNothing() {
        OuterPushCache.save(RuntimeEnvironment.getApplication(), "meituskin://materialcenter?push_id=7");
        assertNull(OuterPushHelper.getPushMessage());
    }

    @Test
    public void aNewTokenTheServerRefusedIsBoundAgainNextTime() throws Exception {
        server.put("api.example/index/bind", "{\"error\":\"busy\",\"error_code\":500}");
        PushReceiver.handleDeviceToken(RuntimeEnvironment.getApplication(), "token-2");
        awaitBinds(1);
        assertEquals("", OuterPushCache.readDeviceToken(RuntimeEnvironment.getApplication()));

        server.put("api.example/index/bind", "{}");
        PushReceiver.handleDeviceToken(RuntimeEnvironment.getApplication(), "token-2");
        awaitBinds(2);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && OuterPushCache.readDeviceToken(RuntimeEnvironment.getApplication()).isEmpty(); ) {
            Thread.sleep(20);
        }
        assertEquals("token-2", OuterPushCache.readDeviceToken(RuntimeEnvironment.getApplication()));
    }

    private void awaitBinds(int count) throws InterruptedException {
        int binds = 0;
        for (long end = System.currentTimeMillis() + 10000; binds < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            binds = 0;
            for (String request : server.received()) {
                binds += request.startsWith("POST api.example/index/bind") ? 1 : 0;
            }
        }
        assertTrue(server.received().toString(), binds >= count);
    }
}
