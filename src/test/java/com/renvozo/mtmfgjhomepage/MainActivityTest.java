package com.renvozo.mtmfgjhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.mtmfgj.StartApp;

import com.renvozo.grace.http.server.ServerDataRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final ServerDataRule server = new ServerDataRule();

    @Test
    public void withoutPairedDeviceHomeTabSaysSoAndLocationIsAsked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        assertTrue(home instanceof MainFragment);
        TextView noDevice = activity.findViewById(R.id.home_main_no_device_tv);
        assertEquals(View.VISIBLE, noDevice.getVisibility());
        assertEquals("No device paired yet", noDevice.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.home_main_seine_entry).getVisibility());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    @Config(application = Application.class)
    public void fromTheHomepageAppsStartTheMeTabOpensEachRow() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);
        // No device yet: the app asks for one; the user chooses to just look around.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent choose = shadowOf(first).getNextStartedActivity();
        ChooseDeviceActivity chooser = Robolectric.buildActivity(ChooseDeviceActivity.class, choose).setup().get();
        chooser.findViewById(com.renvozo.makeupcore.widget.bar.MDTopBarView.rightTextId).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(chooser).getNextStartedActivity())
                .setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sign in or register",
                ((TextView) main.findViewById(R.id.setting_main_user_information_register_btn)).getText().toString());

        assertEquals(com.renvozo.mtmfgjhomepage.MyDeviceActivity.class.getName(), open(main, R.id.rlayout_my_devices).getComponent().getClassName());
        // Signed out, the rows of one's own data ask for sign-in.
        for (int row : new int[]{R.id.rlayout_my_skin_reports, R.id.rlayout_my_skin_trend,
                R.id.rlayout_my_consult_record, R.id.rlayout_multiuser_manage}) {
            assertEquals(UserAccountActivity.class.getName(), open(main, row).getComponent().getClassName());
        }
        Intent faq = open(main, R.id.rlayout_faq);
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("https://h5.example/skin/question.html", faq.getStringExtra("urltogo"));
        assertTrue(open(main, R.id.rlayout_feedback).getComponent().getClassName().contains("Feedback"));
        assertEquals(CheckUpdateActivity.class.getName(), open(main, R.id.rlayout_about_mtmfgj).getComponent().getClassName());
        Intent rate = open(main, R.id.rlayout_praise);
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    @Config(application = Application.class)
    public void signedInTheMeTabOpensConsultationsMembersAndTrend() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);
        com.renvozo.mobile.emma.utils.ApplicationHolder.setApplication(app);
        com.renvozo.mobile.emma.utils.SharePreferenceUtil.init();
        com.renvozo.mobile.emma.utils.SharePreferenceUtil.putBoolean("isjusttosee", true);
        // Signed in with the account server's answer, as the sign-in screens do.
        String signIn = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server-data/api.account.service.example/oauth/access_token.json")), "UTF-8"))
                .getJSONObject("response").toString();
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        com.renvozo.library.account.util.login.LoginSuccessHandler.loginSuccessAction(host, 1, null, signIn, false);
        assertTrue(com.renvozo.library.account.open.AccountSdk.isLoggedIn());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        Intent consult = waitForStart(main, R.id.rlayout_my_consult_record);
        String records = ((com.renvozo.makeupcore.webview.CommonWebViewExtra) consult.getExtras().get("CommonWebViewExtra")).mUrl;
        assertTrue(records, records.contains("token=consult-7f3a9c") && records.endsWith("#/records"));
        // The members were fetched when the tab showed.
        assertEquals(MultiUserManageActivity.class.getName(),
                waitForStart(main, R.id.rlayout_multiuser_manage).getComponent().getClassName());
        Intent trend = open(main, R.id.rlayout_my_skin_trend);
        assertEquals("https://h5.example/skin/tendency.html?token=standin-access-token", trend.getStringExtra("urltogo"));
    }

    @Test
    @Config(application = Application.class)
    public void aMemberTheServerRefusesKeepsTheFormOpenWithTheName() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);
        String signIn = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server-data/api.account.service.example/oauth/access_token.json")), "UTF-8"))
                .getJSONObject("response").toString();
        com.renvozo.library.account.util.login.LoginSuccessHandler.loginSuccessAction(
                Robolectric.setupActivity(android.app.Activity.class), 1, null, signIn, false);
        server.put("skinapi.example/member/create.json", "{\"meta\":{\"code\":1,\"msg\":\"refused\"},\"response\":null}");
        // The members are fetched once, before the form opens, as on the way to it.
        com.renvozo.makeupassistant.skindetector.util.MultiUserManager.getInstance();
        for (int i = 0; i < 100 && !server.received("member/get_list"); i++) {
            Thread.sleep(30);
        }
        Thread.sleep(300);

        MultiUserModifyDataActivity add = Robolectric.buildActivity(MultiUserModifyDataActivity.class).setup().get();
        TextView name = add.findViewById(R.id.et_user_name);
        name.setText("Mia");
        add.findViewById(R.id.btn_complete).performClick();
        for (int i = 0; i < 100 && !server.received("member/create.json"); i++) {
            Thread.sleep(30);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(add.isFinishing());
        assertEquals("Mia", name.getText().toString());
    }

    /** Taps the row and waits for the screen it opens once the server answered. */
    private static Intent waitForStart(MainActivity main, int row) throws InterruptedException {
        main.findViewById(row).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(main.getResources().getResourceEntryName(row), next);
        return next;
    }

    private static Intent open(MainActivity main, int row) {
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(main.getResources().getResourceEntryName(row), next);
        return next;
    }
}
