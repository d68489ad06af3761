package com.renvozo.mtmfgj.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.libmtsns.Weixin.token.WeixinTokenKeeper;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.makeupaccount.login.SocialLoginHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    @Test
    public void aWeChatSignInResultReachesTheSignInThatAskedForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity signIn = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new SocialLoginHandler().onWebLoaded(signIn, null, AccountSdkPlatform.WECHAT, 0);

        // WeChat answers through the app's entry activity by the SDK's message channel, with its token key.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-17";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        for (int i = 0; i < 100 && !server.received("external_token=wx-code-17"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("wx-code-17", WeixinTokenKeeper.getAccessToken(app));
        assertTrue(server.received("external_token=wx-code-17"));
        assertTrue(signIn.isFinishing());
    }
}
