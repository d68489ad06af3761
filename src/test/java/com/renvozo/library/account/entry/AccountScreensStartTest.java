package com.renvozo.library.account.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity;
import com.renvozo.library.account.activity.halfscreen.verify.AccountSdkLoginSmsVerifyHalfScreenActivity;
import com.renvozo.library.account.activity.halfscreen.verify.AccountSdkSmsVerifyHalfScreenActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginHistoryActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterPhoneActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenEmailActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSsoActivity;
import com.renvozo.library.account.activity.screen.AccountSdkPlatformLoginActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.util.DeviceUtils;
import com.renvozo.library.account.util.EmailRegisterHelper;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.login.ThirdLoginHelper;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.event.AccountCallbackEvent;
import com.renvozo.library.account.open.AccountSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

/** Each account screen started the way the app starts it: through its own start method. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensStartTest {
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        DeviceUtils.mobileOperatorName = "";
    }

    private <T extends Activity> T launched(Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue("shows its layout", content.getChildCount() > 0);
        return activity;
    }

    @Test
    public void smsLogin() {
        AccountSdkLoginSmsActivity.start(host, new AccountSdkPhoneExtra("86", "13800000000"));
        assertFalse(launched(AccountSdkLoginSmsActivity.class).isFinishing());
    }

    @Test
    public void phoneLogin() {
        AccountSdkLoginPhoneActivity.start(host, null);
        assertFalse(launched(AccountSdkLoginPhoneActivity.class).isFinishing());
    }

    @Test
    public void emailLogin() {
        AccountSdkLoginEmailActivity.start(host, null);
        assertFalse(launched(AccountSdkLoginEmailActivity.class).isFinishing());
    }

    /** The email screen is the one the user center's Sign in opens; its Forgot password menu says what each choice does. */
    @Test
    public void forgotPasswordMenuOfTheFirstSignInScreenReadsPlainly() {
        AccountSdkLoginEmailActivity.start(host, null);
        AccountSdkLoginEmailActivity login = launched(AccountSdkLoginEmailActivity.class);
        login.findViewById(com.renvozo.library.account.R.id.tv_login_email_forget_password).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(login.getWindowManager())).getViews();
        View menu = windows.get(windows.size() - 1);
        assertEquals("Reset password by email",
                ((TextView) menu.findViewById(com.renvozo.library.account.R.id.tv_forget_email)).getText().toString());
        assertEquals("Reset password by phone",
                ((TextView) menu.findViewById(com.renvozo.library.account.R.id.tv_forget_phone)).getText().toString());
    }

    /** The Forgot password menu is dimmed behind and still closes on a touch outside it. */
    @Test
    public void forgotPasswordMenuDimsBehindAndKeepsItsOutsideTouch() {
        AccountSdkLoginEmailActivity.start(host, null);
        AccountSdkLoginEmailActivity login = launched(AccountSdkLoginEmailActivity.class);
        login.findViewById(com.renvozo.library.account.R.id.tv_login_email_forget_password).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(login.getWindowManager())).getViews();
        View menu = windows.get(windows.size() - 1);
        int flags = ((WindowManager.LayoutParams) menu.getLayoutParams()).flags;
        menu.findViewById(com.renvozo.library.account.R.id.tv_cancel).performClick();
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0);
    }

    @Test
    public void historyLogin() {
        AccountSdkLoginHistoryActivity.start(host, null);
        launched(AccountSdkLoginHistoryActivity.class);
    }

    /** The carrier lookup found China Mobile, as on a phone where the app offers one-tap login. */
    private void carrierSim() {
        DeviceUtils.mobileOperatorName = "\u4e2d\u56fd\u79fb\u52a8";
    }

    @Test
    public void oneTapLogin() {
        carrierSim();
        AccountSdkLoginActivity.start(host, "138****0000", null);
        launched(AccountSdkLoginActivity.class);
    }

    @Test
    public void ssoLogin() {
        AccountSdkLoginSsoActivity.start(host);
        launched(AccountSdkLoginSsoActivity.class);
    }

    @Test
    public void registerEmail() {
        AccountSdkRegisterEmailActivity.start(host, null);
        assertFalse(launched(AccountSdkRegisterEmailActivity.class).isFinishing());
    }

    @Test
    public void registerPhone() {
        AccountSdkRegisterPhoneActivity.start(host, null);
        assertFalse(launched(AccountSdkRegisterPhoneActivity.class).isFinishing());
    }

    @Test
    public void halfScreenLogin() {
        carrierSim();
        AccountSdkLoginScreenActivity.start(host, new AccountSdkPhoneExtra("86", "13800000000"));
        launched(AccountSdkLoginScreenActivity.class);
    }

    /** The carrier is gone by the time quick login is tapped: no login starts, so no spinner is left over the sheet. */
    @Test
    public void halfScreenQuickLoginWithNoCarrierLeavesNoSpinner() {
        carrierSim();
        AccountSdkLoginScreenActivity.start(host, new AccountSdkPhoneExtra("86", "13800000000"));
        AccountSdkLoginScreenActivity sheet = launched(AccountSdkLoginScreenActivity.class);
        DeviceUtils.mobileOperatorName = "";
        sheet.findViewById(com.renvozo.library.account.R.id.btn_login_quick).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner == null || !spinner.isShowing());
    }

    /** The carriers' sign-in has no app keys here: quick login fails plainly for each of them instead of leaving the spinner. */
    @Test
    public void halfScreenQuickLoginThatTheCarrierCannotServeLeavesNoSpinner() {
        for (String carrier : new String[] {"\u4e2d\u56fd\u79fb\u52a8", "\u4e2d\u56fd\u7535\u4fe1"}) {
            DeviceUtils.mobileOperatorName = carrier;
            AccountSdkLoginScreenActivity.start(host, new AccountSdkPhoneExtra("86", "13800000000"));
            AccountSdkLoginScreenActivity sheet = launched(AccountSdkLoginScreenActivity.class);
            sheet.findViewById(com.renvozo.library.account.R.id.btn_login_quick).performClick();
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(carrier, spinner == null || !spinner.isShowing());
        }
    }

    @Test
    public void halfScreenEmailLogin() {
        AccountSdkLoginScreenEmailActivity.start(host, null);
        assertFalse(launched(AccountSdkLoginScreenEmailActivity.class).isFinishing());
    }

    @Test
    public void halfScreenSmsLogin() {
        AccountSdkLoginScreenSmsActivity.start(host, 0, null);
        assertFalse(launched(AccountSdkLoginScreenSmsActivity.class).isFinishing());
    }

    @Test
    public void platformLogin() {
        AccountSdkPlatformLoginActivity.start(host, null);
        launched(AccountSdkPlatformLoginActivity.class);
    }

    /** A login config that names a platform this version doesn't know still opens the screen. */
    @Test
    public void platformLoginWithAnUnknownPlatformCodeInTheConfig() {
        AccountSdkConfigBean.IconInfo iconInfo = GsonUtils.fromJson(
                GsonUtils.toJson(ThirdLoginHelper.getDefaultIconInfo()), AccountSdkConfigBean.IconInfo.class);
        iconInfo.page_ex_login_history = GsonUtils.fromJson("{\"en\": \"104,199,105\", \"zh\": \"104,199,105\"}",
                AccountSdkConfigBean.EnAndZh.class);
        try {
            ThirdLoginHelper.setIconInfo(iconInfo);
            AccountSdkPlatformLoginActivity.start(host, null);
            assertFalse(launched(AccountSdkPlatformLoginActivity.class).isFinishing());
        } finally {
            ThirdLoginHelper.setIconInfo(null);
        }
    }

    @Test
    public void halfScreenSmsVerify() {
        AccountSdkSmsVerifyHalfScreenActivity.start(host, "86", "13800000000", null);
        assertFalse(launched(AccountSdkSmsVerifyHalfScreenActivity.class).isFinishing());
    }

    @Test
    public void halfScreenLoginSmsVerify() {
        AccountSdkLoginSmsVerifyHalfScreenActivity.start(host, "86", "13800000000");
        assertFalse(launched(AccountSdkLoginSmsVerifyHalfScreenActivity.class).isFinishing());
    }

    @Test
    public void webPage() {
        AccountSdkExtra extra = new AccountSdkExtra(AccountSdk.getClientIdForHost());
        extra.url = "https://account.service.example/index.html";
        AccountSdkWebViewActivity.startWebViewActivity(host, extra, 1);
        launched(AccountSdkWebViewActivity.class);
    }

    /** Back on a web page with no history to go back to closes the page. */
    @Test
    public void backOnAWebPageWithoutHistoryClosesIt() {
        AccountSdkExtra extra = new AccountSdkExtra(AccountSdk.getClientIdForHost());
        extra.url = "https://account.service.example/index.html";
        AccountSdkWebViewActivity.startWebViewActivity(host, extra, 1);
        AccountSdkWebViewActivity page = launched(AccountSdkWebViewActivity.class);
        KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(page, keys, page);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(page, keys, page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void forgotPasswordShowsThePageOfTheAccountWebPackage() {
        AccountSdk.startForgetPassword(host, null);
        AccountSdkWebViewActivity page = launched(AccountSdkWebViewActivity.class);
        android.webkit.WebView view = (android.webkit.WebView) ((ViewGroup) page.getSupportFragmentManager()
                .getFragments().get(0).getView()).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/MTAccountWebUI/index.html#/client/dispatch?action=forget"));
        // The page is there: unpacked from the package in the assets.
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
    }

    @Test
    public void invisibleWebPage() {
        AccountSdkExtra extra = new AccountSdkExtra(AccountSdk.getClientIdForHost());
        extra.url = "https://account.service.example/index.html";
        extra.mIsInvisibleActivity = true;
        AccountSdkWebViewActivity.startWebViewActivity(host, extra, 1);
        launched(AccountSdkWebViewTransActivity.class);
    }

    @Test
    public void bindPhone() {
        AccountSdkBindDataBean data = new AccountSdkBindDataBean();
        data.setPlatform("facebook");
        data.setLoginData("{}");
        AccountSdkBindActivity.start(host, data, "13800000000", null);
        assertFalse(launched(AccountSdkBindActivity.class).isFinishing());
    }

    @Test
    public void verifyPhone() {
        AccountSdkVerifyPhoneDataBean data = new AccountSdkVerifyPhoneDataBean();
        data.setPhoneCC("86");
        data.setPhoneNum("13800000000");
        AccountSdkVerifyPhoneActivity.start2(host, data);
        assertFalse(launched(AccountSdkVerifyPhoneActivity.class).isFinishing());
    }

    @Test
    public void verifyEmailFromEmailRegister() {
        AccountSdkRegisterEmailActivity.start(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AccountSdkRegisterEmailActivity register = Robolectric.buildActivity(AccountSdkRegisterEmailActivity.class, intent).setup().get();
        EmailRegisterHelper.startVerifyEmailActivity(register, "user@mail.example", "secret123");
        Intent verify = shadowOf(register).getNextStartedActivity();
        assertEquals(AccountSdkVerifyEmailActivity.class.getName(), verify.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(AccountSdkVerifyEmailActivity.class, verify).setup().get().isFinishing());
    }

    @Test
    public void tokenReceiverListensForAccountBroadcasts() {
        AccountSdkTokenBroadcastReceiver.register();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.renvozo.account")));
        AccountSdkTokenBroadcastReceiver.unregister();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.renvozo.account")));
    }

    /** Public, so that the event bus may call it by reflection. */
    public static class WebCallbacks {
        final List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(AccountCallbackEvent event) {
            seen.add(event.callbackEvent);
        }
    }

    private static Intent webLoginBroadcast(String callbackEvent) {
        return new Intent("com.renvozo.account").putExtra("data",
                "{\"scheme\":\"accountWebOpenAppLogin\",\"callbackEvent\":\"" + callbackEvent + "\"}");
    }

    /** A web-login broadcast is taken from an allowed page only: one that names no page is dropped. */
    @Test
    public void webLoginBroadcastThatNamesNoPageIsDropped() throws Exception {
        final WebCallbacks callbacks = new WebCallbacks();
        EventBus.getDefault().register(callbacks);
        try {
            AccountSdkTokenBroadcastReceiver.register();
            Application app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(webLoginBroadcast("no-page"));
            app.sendBroadcast(webLoginBroadcast("allowed-page")
                    .putExtra("source_url", "https://account.service.example/index.html"));
            SmsSignInTest.waitFor(new SmsSignInTest.Check() {
                @Override
                public boolean done() {
                    return callbacks.seen.contains("allowed-page");
                }
            });
            Thread.sleep(300);
            assertEquals("[allowed-page]", callbacks.seen.toString());
        } finally {
            EventBus.getDefault().unregister(callbacks);
            AccountSdkTokenBroadcastReceiver.unregister();
        }
    }

    /** Nothing in the project starts this screen; it is started by an explicit intent here. */
    @Test
    public void halfScreenSso() {
        host.startActivity(new Intent(host, AccountSdkLoginScreenSsoActivity.class));
        assertFalse(launched(AccountSdkLoginScreenSsoActivity.class).isFinishing());
    }
}
