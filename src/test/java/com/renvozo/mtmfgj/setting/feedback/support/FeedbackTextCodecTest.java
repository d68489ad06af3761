package com.renvozo.mtmfgj.setting.feedback.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackTextCodecTest {

    @Test
    public void emojiTravelEscapedAndComeBackWhilePlainTextStaysAsItIs() {
        String text = "Love it \uD83D\uDE00! 100% [u:x]";
        String encoded = FeedbackTextCodec.encode(text);

        assertEquals("Love it [u:1f600]! 100% [u:x]", encoded);
        assertEquals(text, FeedbackTextCodec.decode(encoded));
        assertEquals("plain reply", FeedbackTextCodec.decode("plain reply"));
    }

    @Test
    public void serverTimesInSecondsOrTextShowTimeTodayAndDateBefore() {
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        assertTrue(FeedbackTimeFormat.isToday(now));
        assertFalse(FeedbackTimeFormat.isToday("2019-03-08 10:20:00"));
        assertEquals("2019-03-08 10:20", FeedbackTimeFormat.formatDate("2019-03-08 10:20:00"));
        assertFalse(FeedbackTimeFormat.isToday("soon"));
        assertEquals("", FeedbackTimeFormat.formatTime("soon"));
    }
}
