package com.renvozo.mtmfgjhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;

import com.renvozo.grace.http.server.ServerDataRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest {

    @Rule
    public final ServerDataRule server = new ServerDataRule();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        SharePreferenceUtil.init();
    }

    @Test
    public void theFifthTapOnTheLogoSwitchesToTesterMode() {
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        View logo = activity.findViewById(R.id.ll_about_logo);

        for (int i = 0; i < 4; i++) {
            logo.performClick();
        }
        assertEquals("再点击1次进入测试版。", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePreferenceUtil.getBoolean("isForTester", false));
        assertFalse(AppConfig.isForTester());

        logo.performClick();
        assertTrue(SharePreferenceUtil.getBoolean("isForTester", false));
        // The app's own switch reads what the logo taps wrote.
        assertTrue(AppConfig.isForTester());
        assertEquals("您已进入测试版，请重新启动应用。", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void anUpdateOfferClosedWithBackLetsTheUserCheckAgain() throws Exception {
        server.put("skinapi.example/common/version_package.json",
                "{\"meta\":{\"code\":0,\"msg\":\"\"},\"response\":{\"version_code\":2,\"zip_url\":\"https://skinapi.example/app/skin_2.apk\"}}");
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        activity.findViewById(R.id.btn_check_update).performClick();
        Dialog offer = null;
        for (int i = 0; i < 100 && offer == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            offer = ShadowDialog.getLatestDialog();
        }
        assertTrue(offer.isShowing());

        offer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        activity.findViewById(R.id.btn_check_update).performClick();
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.str_isprocessdownload)));
    }

    @Test
    public void theAboutRowsAreLabelledAndOpenTheirPages() {
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        int[] rows = {R.id.btn_check_update, R.id.tv_notice, R.id.privacy_policy, R.id.tv_licenses,
                R.id.ll_user_plan_checked, R.id.setting_update_wifi_download_rl};
        String[] labels = {"Check for updates", "User agreement", "Privacy policy", "Licenses",
                "User experience plan", "Download updates on Wi-Fi"};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = activity.findViewById(rows[i]);
            assertTrue(row.getHeight() > 0);
            assertEquals(labels[i], ((TextView) row.getChildAt(0)).getText().toString());
        }
        // The Wi-Fi row's switch shows beside its label.
        assertTrue(activity.findViewById(R.id.setting_update_sb).getWidth() > 0);
        // The logo is a small mark above the rows, no longer filling the screen.
        View logo = activity.findViewById(R.id.ll_about_logo);
        assertTrue(logo.getHeight() > 0 && logo.getBottom() < activity.findViewById(R.id.btn_check_update).getTop());

        activity.findViewById(R.id.privacy_policy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.skincare.example/private.html", page.getStringExtra("urltogo"));
    }

    @Test
    public void aQuickDragToTheOffSideLeavesTheWifiSwitchOff() {
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        SwitchButton wifi = (SwitchButton) activity.findViewById(R.id.setting_update_sb);
        wifi.setChecked(false);
        float x = wifi.getWidth() / 2f;
        float y = wifi.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // From the middle to the left end; the finger barely moves on the last step.
        wifi.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wifi.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 2, y, 0));
        wifi.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 1, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(wifi.isChecked());
    }

    @Test
    public void aTapOnTheDisabledWifiSwitchLeavesItOff() {
        CheckUpdateActivity activity = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        SwitchButton wifi = (SwitchButton) activity.findViewById(R.id.setting_update_sb);
        wifi.setChecked(false);
        wifi.setEnabled(false);
        long t = SystemClock.uptimeMillis();
        wifi.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        wifi.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(wifi.isChecked());
    }
}
