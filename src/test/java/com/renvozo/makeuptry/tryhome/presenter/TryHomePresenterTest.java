package com.renvozo.makeuptry.tryhome.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.makeupcore.modular.event.TryOnSwitchEvent;
import com.renvozo.makeuptry.StandInServerRule;
import com.renvozo.makeuptry.cache.BrandCache;
import com.renvozo.makeuptry.tryhome.prefs.TryHomePrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The try-on switch from the server turns the try-on entry on or off; only "on" loads the try-on home. */
@RunWith(RobolectricTestRunner.class)
public class TryHomePresenterTest {

    public static class SwitchListener {
        volatile int events;

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onSwitch(TryOnSwitchEvent event) {
            events++;
        }
    }

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private void waitFor(SwitchListener listener, String request) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (listener.events > 0 && (request == null || server.received(request))) {
                break;
            }
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchOnShowsTheEntryAndLoadsTheTryOnHome() throws Exception {
        SwitchListener listener = new SwitchListener();
        EventBus.getDefault().register(listener);

        new TryHomePresenter().refreshTryOnSwitch(false);
        waitFor(listener, "tryon/v2/index");
        // The pull time is set last, once the home's data is stored.
        for (int i = 0; i < 300 && TryHomePrefs.needPull(); i++) {
            Thread.sleep(10);
        }

        assertTrue(TryHomePrefs.isShowTryMakeup());
        assertFalse(TryHomePrefs.needPull());
        assertEquals(3, BrandCache.listByType(1).size());
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void aHomeWithoutCategoriesIsStillStored() throws Exception {
        server.put("api.beautyapp.example/tryon/v2/index", "{\"meta\":{\"code\":0},\"response\":{\"brand\":"
                + "[{\"brand_id\":7,\"name\":\"Rosa\",\"logo\":\"https://api.beautyapp.example/img/brand.png\"}]}}");
        SwitchListener listener = new SwitchListener();
        EventBus.getDefault().register(listener);

        new TryHomePresenter().refreshTryOnSwitch(false);
        waitFor(listener, "tryon/v2/index");
        for (int i = 0; i < 300 && TryHomePrefs.needPull(); i++) {
            Thread.sleep(10);
        }

        assertFalse(TryHomePrefs.needPull());
        assertEquals(1, BrandCache.listByType(1).size());
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void switchOffHidesTheEntryAndLoadsNothingMore() throws Exception {
        server.put("api.beautyapp.example/tryon/get_switches", "{\"meta\":{\"code\":0},\"response\":{\"try_on\":\"0\"}}");
        TryHomePrefs.setShowTryMakeup(true);
        SwitchListener listener = new SwitchListener();
        EventBus.getDefault().register(listener);

        new TryHomePresenter().refreshTryOnSwitch(true);
        waitFor(listener, null);

        assertEquals(1, listener.events);
        assertFalse(TryHomePrefs.isShowTryMakeup());
        assertFalse(server.received("tryon/v2/index"));
        EventBus.getDefault().unregister(listener);
    }
}
