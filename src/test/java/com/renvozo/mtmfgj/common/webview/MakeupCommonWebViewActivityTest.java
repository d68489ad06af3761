package com.renvozo.mtmfgj.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MakeupCommonWebViewActivityTest {

    @After
    public void clearSetting() {
        System.clearProperty(LocalServerInterceptor.SETTING);
    }

    @Test
    public void aPageOfTheAppsOwnHostLoadsFromTheServerSetting() {
        System.setProperty(LocalServerInterceptor.SETTING, "http://127.0.0.1:18123");
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = "https://pro.app.example/agreements/privacy-policy/en?x=1";
        extra.mTitle = "Privacy";
        Intent intent = MakeupCommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), extra);

        MakeupCommonWebViewActivity activity = Robolectric.buildActivity(MakeupCommonWebViewActivity.class, intent)
                .setup().get();

        assertFalse(activity.isFinishing());
        assertEquals("http://127.0.0.1:18123/pro.app.example/agreements/privacy-policy/en?x=1", activity.getLoadedUrl());
    }

    @Test
    public void withoutAnAddressThereIsNothingToShow() {
        Intent intent = MakeupCommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "");
        MakeupCommonWebViewActivity activity = Robolectric.buildActivity(MakeupCommonWebViewActivity.class, intent)
                .setup().get();
        assertTrue(activity.isFinishing());
    }
}
