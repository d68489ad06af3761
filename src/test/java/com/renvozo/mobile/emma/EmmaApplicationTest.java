package com.renvozo.mobile.emma;

import static org.junit.Assert.assertTrue;

import com.renvozo.library.analytics.Teemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmmaApplicationTest {

    @Test
    public void startingTheCleansingAppSetsUpAnalyticsForItsScreens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertTrue(Teemo.isInitialized());
        // Screens record page events; this throws unless the app started analytics.
        Teemo.logPageEvent("ms_main_page");
    }
}
