package com.renvozo.library.analytics.extend;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

/**
 * Page tracking of a web page bound to its activity.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PageTrackTest {

    /** Once its activity is destroyed, a tracked page holds the activity no more. */
    @Test
    public void releasesTheDestroyedActivity() throws Exception {
        WeakReference<Activity> page = openTrackedPageAndClose();
        for (int i = 0; i < 20 && page.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(page.get());
    }

    private static WeakReference<Activity> openTrackedPageAndClose() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        H5PageTrack.track(RuntimeEnvironment.getApplication(), controller.get(), new CommonWebView(controller.get()));
        controller.pause().stop().destroy();
        return new WeakReference<>(controller.get());
    }
}
