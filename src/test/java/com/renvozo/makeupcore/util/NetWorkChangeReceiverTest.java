package com.renvozo.makeupcore.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();
    private final Recorder subscriber = new Recorder(events);

    /** Public, so that the event bus may call it by reflection. */
    public static class Recorder {
        private final List<Integer> events;

        Recorder(List<Integer> events) {
            this.events = events;
        }

        @Subscribe
        public void onEvent(IntWrapper event) {
            events.add(event.value);
        }
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    private void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private void broadcast(String action) {
        new NetWorkChangeReceiver().onReceive(context, new Intent(action));
    }

    @Test
    public void postsEachNetworkChangeOnceAndIgnoresOtherActions() {
        // The receiver remembers the last state for the process, so the sequence starts from a
        // known state whatever ran before.
        setConnected(false);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        events.clear();

        setConnected(true);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        setConnected(false);
        broadcast(Intent.ACTION_TIME_TICK);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);

        List<Integer> expected = new ArrayList<>();
        expected.add(IntWrapper.TYPE_FIRST);
        expected.add(IntWrapper.TYPE_SECOND);
        assertEquals(expected, events);
    }
}
