package com.renvozo.mtmfgj.push.outerpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.renvozo.mtmfgj.push.innerpush.InnerPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OuterPushHelperTest {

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
}
