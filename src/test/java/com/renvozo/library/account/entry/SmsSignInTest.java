package com.renvozo.library.account.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.library.account.activity.halfscreen.bind.AccountSdkBindPhoneHalfScreenActivity;
import com.renvozo.library.account.activity.halfscreen.verify.AccountSdkSmsVerifyHalfScreenActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.login.SmsLoginUtil;
import com.renvozo.library.account.util.login.ThirdPartyLogin;
import com.renvozo.makeupaccount.util.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** SMS sign-in against the stand-in account server (data under stubs/server-data). */
@RunWith(RobolectricTestRunner.class)
public class SmsSignInTest {
    private static final String TOKEN_KEY = "/api.account.service.example/oauth/access_token.json";
    private static final String REGISTERED_KEY = "/api.account.service.example/common/is_phone_registered.json";
    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/server-data"));
        System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(LocalServerInterceptor.SETTING);
    }

    private AccountSdkLoginSmsActivity smsScreen() {
        AccountSdkLoginSmsActivity.start(host, new AccountSdkPhoneExtra("86", "13800000000"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AccountSdkLoginSmsActivity.class, intent).setup().get();
    }

    /** A state that waitFor waits for. */
    public interface Check {
        boolean done();
    }

    /** Runs the main looper until the check holds, for at most 50 s (a busy machine). */
    public static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 2000 && !check.done(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void answer(String key, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + key).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        assertEquals(200, connection.getResponseCode());
    }

    private void forget(String key) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + key).openConnection();
        connection.setRequestMethod("DELETE");
        assertEquals(204, connection.getResponseCode());
    }

    /** A WeChat sign-in that the server answered with need_phone: the app asks to bind a phone; the phone is sent. */
    private AccountSdkBindActivity bindScreen(String loginData) throws InterruptedException {
        ThirdPartyLogin.showBindPhoneDialog(host, "weixin", loginData);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        final AccountSdkBindActivity bind = Robolectric.buildActivity(AccountSdkBindActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.et_login_phone_num)).setText("13800000000");
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return shadowOf(bind).peekNextStartedActivity() != null;
            }
        });
        return bind;
    }

    @Test
    public void aThirdPartySignInBindsThePhoneWithTheRightCodeAndTheBindScreenCloses() throws Exception {
        final AccountSdkBindActivity bind = bindScreen("{\"access_token\":\"standin-access-token\",\"uid\":1000,\"need_phone\":true}");
        AccountSdkVerifyPhoneActivity code = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        EditText input = (EditText) code.findViewById(R.id.et_input_code);

        answer(REGISTERED_KEY, "{\"meta\":{\"code\":20162,\"msg\":\"Wrong code\"}}");
        input.setText("000000");
        waitFor(new Check() {
            @Override
            public boolean done() {
                return "Wrong code".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertEquals("Wrong code", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountSdk.isLoggedIn());
        assertFalse(bind.isFinishing());

        forget(REGISTERED_KEY);
        input.setText("123456");
        closesSignedIn(bind, code, "bind_phone.json");
    }

    @Test
    public void linkItInTheBindConflictDialogLinksThePhoneAndSignsIn() throws Exception {
        final AccountSdkBindActivity bind = bindScreen("{\"access_token\":\"standin-access-token\",\"uid\":1000,"
                + "\"need_phone\":true,\"user\":{\"id\":1000,\"screen_name\":\"Stand-in user\"}}");
        AccountSdkVerifyPhoneActivity code = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        answer(REGISTERED_KEY, "{\"meta\":{\"code\":0},\"response\":{\"is_registered\":1,"
                + "\"user\":{\"screen_name\":\"Phone owner\",\"avatar\":\"\"}}}");
        ((EditText) code.findViewById(R.id.et_input_code)).setText("123456");
        waitFor(new Check() {
            @Override
            public boolean done() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm) != null;
            }
        });
        TextView linkIt = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm);
        assertEquals("Link it", linkIt.getText().toString());
        linkIt.performClick();
        closesSignedIn(bind, code, "assoc_phone.json");
    }

    /** Waits for the bind screen to close: the server got the request, the user is signed in and both screens closed. */
    private void closesSignedIn(final AccountSdkBindActivity bind, AccountSdkVerifyPhoneActivity code, String request)
            throws InterruptedException {
        waitFor(new Check() {
            @Override
            public boolean done() {
                return bind.isFinishing();
            }
        });
        assertTrue(server.received().toString(), server.received().toString().contains(request));
        assertTrue(AccountSdk.isLoggedIn());
        assertTrue("the code screen closes", code.isFinishing());
        assertTrue("the bind screen closes", bind.isFinishing());
    }

    @Test
    public void theEmailCodeIsSentAgainAndTheCountdownRestarts() throws Exception {
        Intent intent = new Intent(host, AccountSdkVerifyEmailActivity.class)
                .putExtra("email", "user@mail.example").putExtra("pwd", "secret12");
        AccountSdkVerifyEmailActivity verify = Robolectric.buildActivity(AccountSdkVerifyEmailActivity.class, intent)
                .setup().get();
        final TextView countdown = (TextView) verify.findViewById(R.id.tv_login_email_verify_time);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        final String again = verify.getString(R.string.accountsdk_login_request_again);
        assertEquals(again, countdown.getText().toString());

        countdown.performClick();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return !again.equals(countdown.getText().toString());
            }
        });
        assertTrue(server.received().toString(), server.received().toString().contains("send_email_verify_code.json"));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("\\d+s"));
    }

    @Test
    public void theBindPhoneCodeIsSentAgainAndTheCountdownRestarts() throws Exception {
        AccountSdkSmsVerifyHalfScreenActivity.start(host, "86", "13800000000", null);
        AccountSdkSmsVerifyHalfScreenActivity verify = Robolectric.buildActivity(AccountSdkSmsVerifyHalfScreenActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView countdown = (TextView) verify.findViewById(R.id.tv_remain_time);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        final String again = verify.getString(R.string.accountsdk_login_request_again);
        assertEquals(again, countdown.getText().toString());

        countdown.performClick();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return !again.equals(countdown.getText().toString());
            }
        });
        assertTrue(server.received().toString(), server.received().toString().contains("text_verify_code.json"));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("\\d+s"));
    }

    @Test
    public void smsCodeRequestGoesToTheAccountHostAndIsAccepted() throws Exception {
        AccountSdkLoginSmsActivity screen = smsScreen();
        final List<String> accepted = new ArrayList<>();
        SmsLoginUtil.sendSmsCode(screen, SceneType.FULL_SCREEN, "86", "13800000000", null, null,
                new SmsLoginUtil.SmsCallback() {
                    @Override
                    public void onSuccess(String lastPhoneCc, String lastPhoneNumber, String captcha) {
                        accepted.add(lastPhoneCc + " " + lastPhoneNumber);
                    }

                    @Override
                    public void onError() {
                        accepted.add("error");
                    }
                });
        waitFor(new Check() {
            @Override
            public boolean done() {
                return !accepted.isEmpty();
            }
        });
        assertEquals("[86 13800000000]", accepted.toString());
        String request = null;
        for (String received : server.received()) {
            if (received.startsWith("POST api.account.service.example/common/login_verify_code.json")) {
                request = received;
            }
        }
        assertNotNull(server.received().toString(), request);
        assertTrue(request, request.contains("phone=13800000000"));
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStaysSignedOut() throws Exception {
        answer(TOKEN_KEY, "{\"meta\":{\"code\":20162,\"msg\":\"Wrong code\"}}");
        AccountSdkLoginSmsActivity screen = smsScreen();

        SmsLoginUtil.loginByVerifyCode(screen, null, "86", "13800000000", "000000");
        waitFor(new Check() {
            @Override
            public boolean done() {
                return "Wrong code".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertEquals("Wrong code", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountSdk.isLoggedIn());
    }

    @Test
    public void rightCodeSignsInAndClosesTheSmsScreen() throws Exception {
        final AccountSdkLoginSmsActivity screen = smsScreen();

        SmsLoginUtil.loginByVerifyCode(screen, null, "86", "13800000000", "123456");
        waitFor(new Check() {
            @Override
            public boolean done() {
                return screen.isFinishing();
            }
        });
        assertTrue(screen.isFinishing());
        assertTrue(AccountSdk.isLoggedIn());
        assertEquals("Stand-in user", AccountUtils.getAccountUser().getName());
    }

    @Test
    public void signedOutBindPhoneOpensTheSmsLoginInstead() {
        AccountSdkBindPhoneHalfScreenActivity.start(host, null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(AccountSdkLoginSmsActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
