package com.renvozo.makeupshare.platform;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePlatformManagerTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void theListFollowsTheLanguageAndEndsWithMore() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals(Arrays.asList(SharePlatform.WEIXIN_FRIEND, SharePlatform.WEIXIN_CIRCLE,
                SharePlatform.QQ_FRIEND, SharePlatform.QQ_ZONE, SharePlatform.SINA, SharePlatform.MORE),
                SharePlatformManager.getInstance().getPlatforms(false));

        Locale.setDefault(Locale.KOREA);
        RuntimeEnvironment.setQualifiers("ko-rKR");
        List<SharePlatform> korean = SharePlatformManager.getInstance().getPlatformsByLocale(false);
        assertEquals(SharePlatform.KAKAOTALK, korean.get(0));
        assertEquals(7, korean.size());
    }

    @Test
    public void linkSharesKeepOnlyPlatformsThatTakeLinksPlusCopyLink() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals(Arrays.asList(SharePlatform.WEIXIN_FRIEND, SharePlatform.WEIXIN_CIRCLE,
                SharePlatform.QQ_FRIEND, SharePlatform.QQ_ZONE, SharePlatform.SINA, SharePlatform.LINK),
                SharePlatformManager.getInstance().getPlatformsForShare(true, true));
    }
}
