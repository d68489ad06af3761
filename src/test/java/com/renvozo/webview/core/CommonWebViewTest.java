package com.renvozo.webview.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.webview.mtscript.MTScriptHandler;
import com.renvozo.webview.mtscript.builtin.BuiltinScriptHandler;
import com.renvozo.webview.utils.ModularPathUtils;
import com.renvozo.webview.utils.WebUtils;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pageLinksForThePhoneOpenTheDialerAndWebLinksStayInTheView() {
        boolean builtin = false;
        for (MTScriptHandler handler : MTScriptHandler.getHandlers()) {
            builtin |= handler instanceof BuiltinScriptHandler;
        }
        assertTrue(builtin);

        Activity activity = activity();
        CommonWebView webView = new CommonWebView(activity);
        CommonWebViewClient client = new CommonWebViewClient();
        webView.setWebViewClient(client);

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:10086", started.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://h5.example/page.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyTheCommonClientsAreAcceptedAndARedirectLoadsWhileThePageIsOpen() {
        Activity activity = activity();
        CommonWebView webView = new CommonWebView(activity);
        try {
            webView.setWebViewClient(new WebViewClient());
            throw new AssertionError("a plain client was accepted");
        } catch (IllegalArgumentException expected) {
            // only CommonWebViewClient is taken
        }

        webView.loadRedirectUrl("https://h5.example/a.html");
        assertEquals("https://h5.example/a.html", webView.getUrl());

        activity.finish();
        webView.loadRedirectUrl("https://h5.example/b.html");
        assertEquals("https://h5.example/a.html", webView.getUrl());
    }

    @Test
    public void moduleFilesMayTalkToTheAppAndOtherLocalFilesMayNot() {
        new CommonWebView(activity());
        assertTrue(WebUtils.isInWhiteList("file://" + ModularPathUtils.getFilePath("account", "index.html") + "#/login"));
        assertTrue(WebUtils.isInWhiteList("https://h5.example/page.html"));
        assertFalse(WebUtils.isInWhiteList("file:///sdcard/Download/page.html"));
    }
}
