package com.renvozo.business.ads.meitu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.meitu.ui.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad web page, opened the way ad clicks open it: it shows the page in its web view fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void launchShowsTheAdPage() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.launch(app, "https://adhost.example/landing", "page-7", null);
        Intent intent = shadowOf(app).getNextStartedActivity();

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(AdResources.TagIds.mtb_webview_fragment);
        assertTrue(fragment instanceof WebViewFragment);
        assertNotNull(((WebViewFragment) fragment).getWebView());
        assertEquals("https://adhost.example/landing",
                shadowOf(((WebViewFragment) fragment).getWebView()).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closesWithoutPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("open_url", "https://adhost.example/landing");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
