package com.renvozo.mtmfgj.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.TempModuleBridge;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.StartApp;
import com.renvozo.mtmfgj.home.halloween.HalloweenConfig;
import com.renvozo.mtmfgj.util.MakeupPrefs;
import com.renvozo.usercenter.setting.activity.UserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MakeupMainActivityTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    private static MakeupMainActivity openHome() {
        Activity startup = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = MakeupMainActivity.createLaunchIntent(startup, null);
        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class, intent).setup()
                .windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** A finger's tap at the middle of the view, as the screen gets it. */
    private static void tap(Activity activity, View view) throws InterruptedException {
        // The app drops a tap within 500 ms (wall clock) of the one before, in any screen.
        Thread.sleep(500);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theStartScreenOpensTheHomeWithItsEntries() {
        Activity startup = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = MakeupMainActivity.createLaunchIntent(startup, null);

        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.home_one_container);
        assertTrue(fragment instanceof BaseHomeFragment);
        assertNotNull(home.findViewById(R.id.home_top_banner));
        assertNotNull(home.findViewById(R.id.home_makeup_senior_fl));
        assertEquals(MakeupMainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void onTheFirstRunATapOnTheHomeAgreesAndOpensNothing() throws Exception {
        MakeupMainActivity home = openHome();
        assertTrue(home.findViewById(R.id.user_agreement_checkbox).isShown());

        tap(home, home.findViewById(R.id.home_icon_selfie_container_rl));

        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.findViewById(R.id.user_agreement_mask).isShown());
        assertFalse(MakeupPrefs.isShowGuidePage());
    }

    @Test
    public void aReturningStartGoesOnToTheHomeDialogs() {
        // What an earlier run left: this version started, the agreement given, the update checked,
        // and the in-app push answer holding a notice.
        PrefsUtils.putInt("software_info", "last_version_code", AppVersionUtil.getVersionCode());
        MakeupPrefs.setShowGuidePage(false);
        PrefsUtils.putBoolean("app_download", "update_checked", true);
        PrefsUtils.putString("inner_push", "last_answer",
                "{\"data\":[{\"id\":\"7\",\"type\":1,\"title\":\"Spring looks\",\"content\":\"New looks are in\"}]}");

        openHome();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonAlertDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Spring looks", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theSeasonalHomeShowsItsSettingWordAndATapThereOpensTheUserCenter() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        PrefsUtils.putInt("software_info", "last_version_code", AppVersionUtil.getVersionCode());
        MakeupPrefs.setShowGuidePage(false);
        PrefsUtils.putBoolean("app_download", "update_checked", true);
        // The server's home config turns the seasonal home on; it is read at a country change.
        server.put("api.example/home/config", "{\"halloween\":{\"enabled\":true}}");
        Country country = new Country();
        country.setCode("FR");
        TempModuleBridge.changeCountrySetting(country);
        for (int i = 0; i < 200 && !HalloweenConfig.getInstance().isEnabled(); i++) {
            Thread.sleep(50);
        }

        MakeupMainActivity home = openHome();

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_one_container) instanceof HalloweenHomeFragment);
        ArrayList<View> words = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(words, "Setting", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        View word = words.get(0);
        assertTrue(word.isShown());
        Rect corner = new Rect();
        Rect wordAt = new Rect();
        home.findViewById(R.id.home_setting_rl).getGlobalVisibleRect(corner);
        assertTrue(word.getGlobalVisibleRect(wordAt) && corner.contains(wordAt.centerX(), wordAt.centerY()));
        tap(home, word);
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
