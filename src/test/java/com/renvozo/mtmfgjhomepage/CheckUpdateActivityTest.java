package com.renvozo.mtmfgjhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest {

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
}
