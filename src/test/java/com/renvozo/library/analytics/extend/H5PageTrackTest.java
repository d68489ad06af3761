package com.renvozo.library.analytics.extend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Page tracking of a web page bound to its activity.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PageTrackTest {

    /** Once its activity is destroyed, the tracker's cache holds the activity no more. */
    @Test
    public void releasesTheDestroyedActivity() throws Exception {
        Field field = H5PageTrack.class.getDeclaredField("CACHE");
        field.setAccessible(true);
        Map<?, ?> cache = (Map<?, ?>) field.get(null);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        H5PageTrack.track(RuntimeEnvironment.getApplication(), controller.get(), new CommonWebView(controller.get()));
        assertTrue(cache.containsKey(controller.get()));

        controller.pause().stop().destroy();

        assertFalse(cache.containsKey(controller.get()));
    }
}
