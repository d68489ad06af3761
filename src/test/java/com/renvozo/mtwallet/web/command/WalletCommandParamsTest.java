package com.renvozo.mtwallet.web.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renvozo.library.account.entry.SmsSignInTest.waitFor;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.iap.core.event.WalletSDKEvent;
import com.renvozo.library.account.entry.SmsSignInTest.Check;
import com.renvozo.mtwallet.web.jsbridge.OnJsExecuteListener;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Wallet page commands read their parameters from the command URL. */
@RunWith(RobolectricTestRunner.class)
public class WalletCommandParamsTest {
    @Rule
    public ServerDataRule server = new ServerDataRule();

    private Activity activity;
    private CommonWebView webView;
    private final List<WalletSDKEvent> events = new ArrayList<>();
    private final List<String> loaded = new ArrayList<>();

    public class Collector {
        @Subscribe
        public void onEvent(WalletSDKEvent event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        webView = new CommonWebView(activity) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(collector);
    }

    @Test
    public void setTitleShowsTheContentParameter() {
        final List<String> titles = new ArrayList<>();
        new SetTitleTextCommand(activity, webView, Uri.parse("mtcommand://setTitle?handler=7&content=My%20wallet"),
                new OnJsExecuteListener() {
                    @Override
                    public void onCallWebGoBack() {
                    }

                    @Override
                    public void onSetTitleText(String title) {
                        titles.add(title);
                    }
                }).execute();
        assertEquals("[My wallet]", titles.toString());
    }

    @Test
    public void autoLoginWhenSignedOutAsksTheAppToSignIn() {
        new LoginWebCommand(activity, webView, Uri.parse("mtcommand://loginweb?handler=7&auto=1")).execute();
        assertEquals(1, events.size());
        assertEquals(1281, events.get(0).getType());
    }

    @Test
    public void loginWithoutAutoWhenSignedOutAnswersThePageEmpty() {
        new LoginWebCommand(activity, webView, Uri.parse("mtcommand://loginweb?handler=7")).execute();
        assertTrue(events.isEmpty());
        assertEquals("[javascript:MPJs.postMessage({handler:'7'});]", loaded.toString());
    }

    @Test
    public void proxiedRequestThatTheServerRefusesReachesThePageAsAnError() throws Exception {
        server.put("www.site.example/wallet/balance", "{\"code\":20001,\"msg\":\"You can't pay yet\"}");
        new RequestProxyCommand(activity, webView, Uri.parse("mtcommand://getproxy?handler=7&url=/wallet/balance"),
                false).execute();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return !loaded.isEmpty();
            }
        });
        assertEquals("[javascript:MPJs.postMessage({data:{error_code:110, error:'You can\\'t pay yet'},handler:'7'});]",
                loaded.toString());
    }
}
