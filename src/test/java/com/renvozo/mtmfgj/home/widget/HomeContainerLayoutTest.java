package com.renvozo.mtmfgj.home.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeContainerLayoutTest {

    private static class Events implements HomeContainerLayout.LayoutScrollListener {
        final List<Integer> pulled = new ArrayList<>();
        int selfie;

        public void adjustSelfieLayout(int parentHeight, int skewHeight) {
            pulled.add(skewHeight);
        }

        public void onSelfieClicked() {
            selfie++;
        }
    }

    private static void pull(HomeContainerLayout layout, float distance) {
        long now = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, distance, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, distance, 0));
    }

    private HomeContainerLayout layout(Events events) {
        HomeContainerLayout layout = new HomeContainerLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 1200);
        layout.setLayoutScrollListener(events);
        return layout;
    }

    @Test
    public void pullingPastAThirdOpensTheSelfieAndAShortPullSpringsBack() {
        Events events = new Events();
        HomeContainerLayout layout = layout(events);

        pull(layout, 600);
        assertEquals(0, events.selfie);
        assertEquals(Integer.valueOf(0), events.pulled.get(events.pulled.size() - 1));

        pull(layout, 1000);
        assertEquals(1, events.selfie);
        assertTrue(events.pulled.contains(500));
    }

    @Test
    public void aLockedContainerIgnoresPulls() {
        Events events = new Events();
        HomeContainerLayout layout = layout(events);
        layout.setLock(true);

        pull(layout, 1000);

        assertEquals(0, events.selfie);
        assertTrue(events.pulled.isEmpty());
    }
}
