package com.renvozo.mtmfgj.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.renvozo.webview.mtscript.MTScriptHandler;
import com.renvozo.webview.mtscript.builtin.BuiltinScriptHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class MakeupApplicationTest {

    private static boolean tracked(Activity activity) {
        for (WeakReference<Activity> ref : MakeupApplication.activities) {
            if (ref.get() == activity) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theAppSetsUpTheWebModuleAndTracksItsOpenActivities() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MakeupApplication);
        boolean builtin = false;
        for (MTScriptHandler handler : MTScriptHandler.getHandlers()) {
            builtin |= handler instanceof BuiltinScriptHandler;
        }
        assertTrue(builtin);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(tracked(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(tracked(controller.get()));
    }
}
