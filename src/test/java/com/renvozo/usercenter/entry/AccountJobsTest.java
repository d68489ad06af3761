package com.renvozo.usercenter.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.renvozo.library.account.entry.SmsSignInTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterPhoneActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.entry.SmsSignInTest.Check;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.login.SmsLoginUtil;
import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupaccount.activity.UserInformationActivity;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupaccount.util.AgeChecker;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.mtwallet.WebLoadFragment;
import com.renvozo.mtwallet.WebViewActivity;
import com.renvozo.mtwallet.bean.LaunchWebParams;
import com.renvozo.mtwallet.manager.AccessTokenKeeper;
import com.renvozo.mtwallet.util.URLUtils;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.activity.UserCenterActivity;
import com.renvozo.usercenter.setting.country.CountryListManager;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The account jobs as a user does them from the user center, against the stand-in servers (data
 * under stubs/server-data): sign in, see the user, edit the profile, sign out, register, wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap well after the last one (the user center and the profile drop taps within 500 ms of each other). */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        activity.findViewById(id).performClick();
    }

    private static UserCenterActivity userCenter() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        UserCenterBridge.startSettingMainActivity(host);
        return next(host, UserCenterActivity.class);
    }

    private static String accountName(UserCenterActivity center) {
        View signedIn = center.findViewById(R.id.setting_main_user_information_rl);
        return signedIn.getVisibility() == View.VISIBLE
                ? ((TextView) center.findViewById(R.id.setting_main_user_information_account_tv)).getText().toString()
                : "guest";
    }

    /** Email and password on the sign-in screen that the user center's Sign in opens. */
    private UserCenterActivity signInByEmail() throws InterruptedException {
        final UserCenterActivity center = userCenter();
        tap(center, R.id.setting_main_user_information_register_btn);
        UserAccountActivity entry = next(center, UserAccountActivity.class);
        final AccountSdkLoginEmailActivity login = next(entry, AccountSdkLoginEmailActivity.class);
        ((EditText) login.findViewById(com.renvozo.library.account.R.id.et_login_email)).setText("user@mail.example");
        ((EditText) login.findViewById(com.renvozo.library.account.R.id.et_login_email_password)).setText("secret12");
        login.findViewById(com.renvozo.library.account.R.id.btn_login_email).performClick();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return login.isFinishing() && !"guest".equals(accountName(center));
            }
        });
        assertTrue("the sign-in screen closes", login.isFinishing());
        return center;
    }

    /** The profile screen from the user center's avatar, once it has loaded the user. */
    private UserInformationActivity profile(UserCenterActivity center) throws InterruptedException {
        tap(center, R.id.setting_main_user_information_img_header);
        final UserInformationActivity profile = next(center, UserInformationActivity.class);
        waitFor(new Check() {
            @Override
            public boolean done() {
                Dialog loading = ShadowDialog.getLatestDialog();
                return server.received("users/get_confirm_age_info.json") && loading != null && !loading.isShowing()
                        && !nickname(profile).getText().toString().isEmpty();
            }
        });
        return profile;
    }

    private static EditText nickname(UserInformationActivity profile) {
        return (EditText) profile.findViewById(com.renvozo.makeupaccount.R.id.userinfo_user_nickname_et);
    }

    /** The positive button of the dialog on screen. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof CommonAlertDialog && dialog.isShowing());
        dialog.findViewById(com.renvozo.makeupcore.R.id.btn_positive).performClick();
    }

    /** Save and its confirmation; the profile closes once the server took the change. */
    private void save(final UserInformationActivity profile) throws InterruptedException {
        tap(profile, com.renvozo.makeupaccount.R.id.tv_saveinfo);
        confirm();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return profile.isFinishing();
            }
        });
        assertTrue(profile.isFinishing());
    }

    @Test
    public void emailSignInShowsTheUserInTheUserCenter() throws Exception {
        UserCenterActivity center = signInByEmail();

        assertEquals("Stand-in user", accountName(center));
        assertEquals(View.GONE, center.findViewById(R.id.setting_main_user_information_ll).getVisibility());
        assertTrue(server.received().toString(), server.received("client_id=standin-client"));
        // The wallet keeps the token of the sign-in for its requests.
        assertEquals("standin-access-token", AccessTokenKeeper.getAccess_token());
        // The country label reads the country table, filled from the country list at the start.
        assertEquals("United States", ((TextView) center.findViewById(R.id.setting_country_select_tv)).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void onAChineseDeviceTheUserCenterNamesTheCountry() throws Exception {
        // The app's start loads the country list, named in the device language, into the country table.
        waitFor(new Check() {
            @Override
            public boolean done() {
                List<Country> countries = CountryListManager.getInstance().getCountries();
                for (int i = 0; countries != null && i < countries.size(); i++) {
                    if ("CN".equals(countries.get(i).getCode())) {
                        return "\u4e2d\u56fd".equals(countries.get(i).getName());
                    }
                }
                return false;
            }
        });

        assertEquals("\u4e2d\u56fd", ((TextView) userCenter().findViewById(R.id.setting_country_select_tv)).getText().toString());
    }

    @Test
    public void aProfileEditedTwiceIsKeptAndReopensAsEdited() throws Exception {
        UserCenterActivity center = signInByEmail();
        UserInformationActivity profile = profile(center);
        nickname(profile).setText("Renamed");
        profile.findViewById(com.renvozo.makeupaccount.R.id.rbsex_male).performClick();
        // A place from the place list (asset AccountSdk_CityCode_EN): France, its one region and city.
        tap(profile, com.renvozo.makeupaccount.R.id.rlayout_location);
        ShadowAlertDialog countries = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        countries.clickOnItem(Arrays.asList(countries.getItems()).indexOf("France"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        save(profile);
        assertTrue(server.received().toString(), server.received("name=Renamed"));
        assertTrue(server.received("country=5&"));
        // Reopened, the profile loads the user from the profile server, which kept the edit.
        profile = profile(center);
        assertEquals("Renamed", nickname(profile).getText().toString());
        // A space is refused with a message that names what a nickname may hold.
        nickname(profile).setText("Lina Rose");
        tap(profile, com.renvozo.makeupaccount.R.id.tv_saveinfo);
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Use 4 to 20 characters in the nickname: letters, digits, _ or Chinese characters"
                + " (a Chinese character counts as two)", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        nickname(profile).setText("Lina_Rose");
        // A birthday from the date dialog: the date that it shows when OK is tapped.
        tap(profile, com.renvozo.makeupaccount.R.id.rlayout_birthday);
        Dialog dates = ShadowDialog.getLatestDialog();
        String picked = ((TextView) dates.findViewById(com.renvozo.library.account.R.id.tV_Select_Date_Title)).getText().toString();
        Button ok = (Button) dates.findViewById(com.renvozo.library.account.R.id.btn_Select_Date_Submit);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        save(profile);
        profile = profile(center);

        assertEquals("Lina_Rose", nickname(profile).getText().toString());
        assertEquals(picked, ((TextView) profile.findViewById(com.renvozo.makeupaccount.R.id.tv_user_birthday)).getText().toString());
        assertEquals("Lina_Rose", accountName(userCenter()));
        assertEquals(Integer.valueOf(1), AccountUtils.getAccountUser().getGender());
        assertEquals(Integer.valueOf(5), AccountUtils.getAccountUser().getCountry_id());
    }

    @Test
    public void aUserBornAfterALeapDayIsThirteenOnTheThirteenthBirthday() {
        // Born 1 March 2000 (a leap year), checked on 1 March 2013.
        assertTrue(AgeChecker.isOldEnough("2000-03-01", new GregorianCalendar(2013, Calendar.MARCH, 1).getTime()));
    }

    @Test
    public void aPickedPhotoIsUploadedAndSavedAsTheAvatar() throws Exception {
        UserCenterActivity center = signInByEmail();
        final UserInformationActivity profile = profile(center);
        tap(profile, com.renvozo.makeupaccount.R.id.tv_modify_header);
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        assertNotNull(album);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("FILE_PATH", picture.getPath()));
        waitFor(new Check() {
            @Override
            public boolean done() {
                return server.received("POST upload.beautyapp.example/") && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        save(profile);

        assertTrue(server.received().toString(), server.received("avatar=https%3A%2F%2Fapi.beautyapp.example%2Fimg%2Favatar.png"));
        assertEquals("https://api.beautyapp.example/img/avatar.png", AccountUtils.getAccountUser().getAvatar());
    }

    @Test
    public void signOutFromTheProfileLeavesAGuest() throws Exception {
        UserCenterActivity center = signInByEmail();
        assertTrue("the wallet keeps the token", AccessTokenKeeper.isUserLogin());
        UserInformationActivity profile = profile(center);
        tap(profile, com.renvozo.makeupaccount.R.id.tv_logout);
        confirm();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return !AccountSdk.isLoggedIn() && !AccessTokenKeeper.isUserLogin();
            }
        });

        assertTrue(profile.isFinishing());
        assertFalse(AccountSdk.isLoggedIn());
        assertEquals("the wallet's token goes with the sign-out", "", AccessTokenKeeper.getAccess_token());
        assertEquals("guest", accountName(center));
        assertEquals("guest", accountName(userCenter()));
    }

    @Test
    public void signingBackInAfterTheProfileOpensTheSmsScreenWithTheKeptPhone() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        AccountSdkLoginSmsActivity.start(host, new AccountSdkPhoneExtra("86", "13800000000"));
        final AccountSdkLoginSmsActivity sms = next(host, AccountSdkLoginSmsActivity.class);
        SmsLoginUtil.loginByVerifyCode(sms, null, "86", "13800000000", "123456");
        waitFor(new Check() {
            @Override
            public boolean done() {
                return sms.isFinishing();
            }
        });
        UserCenterActivity center = userCenter();
        // The profile pushes the loaded user into the account SDK, history included.
        UserInformationActivity profile = profile(center);
        tap(profile, com.renvozo.makeupaccount.R.id.tv_logout);
        confirm();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return !AccountSdk.isLoggedIn();
            }
        });

        tap(center, R.id.setting_main_user_information_register_btn);
        UserAccountActivity entry = next(center, UserAccountActivity.class);
        AccountSdkLoginSmsActivity again = next(entry, AccountSdkLoginSmsActivity.class);
        assertEquals("13800000000", ((EditText) again.findViewById(
                com.renvozo.library.account.R.id.et_login_phone)).getText().toString());
    }

    @Test
    public void registerByPhoneWithTheDefaultAreaCodeSignsIn() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.startActivity(new Intent(host, AccountSdkRegisterPhoneActivity.class));
        final AccountSdkRegisterPhoneActivity register = next(host, AccountSdkRegisterPhoneActivity.class);
        ((EditText) register.findViewById(com.renvozo.library.account.R.id.et_register_phone_num)).setText("13800000000");
        ((EditText) register.findViewById(com.renvozo.library.account.R.id.et_register_password)).setText("secret12");
        register.findViewById(com.renvozo.library.account.R.id.btn_register).performClick();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return server.received("common/text_verify_code.json");
            }
        });
        waitFor(new Check() {
            @Override
            public boolean done() {
                return shadowOf(register).peekNextStartedActivity() != null;
            }
        });
        final AccountSdkVerifyPhoneActivity code = next(register, AccountSdkVerifyPhoneActivity.class);
        ((EditText) code.findViewById(com.renvozo.library.account.R.id.et_input_code)).setText("123456");
        waitFor(new Check() {
            @Override
            public boolean done() {
                return code.isFinishing();
            }
        });

        assertTrue(server.received().toString(), server.received("phone_cc=86"));
        assertTrue(server.received("common/is_phone_registered.json"));
        assertTrue("the code screen closes", code.isFinishing());
        assertTrue("the register screen closes", register.isFinishing());
        assertTrue(AccountSdk.isLoggedIn());
        assertEquals("Stand-in user", accountName(userCenter()));
    }

    @Test
    public void walletOpensSignedInAndItsPaymentComesBackUnpaid() throws Exception {
        UserCenterActivity center = signInByEmail();
        tap(center, R.id.rlayout_wallet_setting);
        WebViewActivity wallet = next(center, WebViewActivity.class);
        LaunchWebParams params = (LaunchWebParams) wallet.getIntent().getSerializableExtra("param");
        assertEquals(URLUtils.getMyWalletUrl(), params.url);

        WebLoadFragment page = (WebLoadFragment) wallet.getSupportFragmentManager().getFragments().get(0);
        CommonWebView webView = (CommonWebView) page.getView();
        // The X5 stand-in hands its calls to the system web view inside it.
        final android.webkit.WebView systemView = (android.webkit.WebView) webView.getChildAt(0);
        assertTrue(page.onInterceptUrl(webView, Uri.parse("meipaijs://pay?id=order-1&type=alipay")));
        waitFor(new Check() {
            @Override
            public boolean done() {
                String last = shadowOf(systemView).getLastLoadedUrl();
                return last != null && last.startsWith("javascript:");
            }
        });

        assertTrue(server.received("access_token=standin-access-token"));
        String answer = shadowOf(systemView).getLastLoadedUrl();
        // 102: the payment was not made (the billing stand-in answers unpaid).
        assertTrue(answer, answer.contains("error_code:102"));
    }

    @Test
    public void walletScreenKeepsOnePageWhenTurned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("param", new LaunchWebParams.Builder(URLUtils.getMyWalletUrl(), "").create());
        ActivityController<WebViewActivity> wallet = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        wallet.recreate();
        assertEquals(1, wallet.get().getSupportFragmentManager().getFragments().size());
    }
}
