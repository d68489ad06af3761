package com.renvozo.business.ads.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.leaks.LeakActivity;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.mtplayer.widget.MTVideoView;
import com.renvozo.business.ads.utils.preference.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The startup ad page as the startup opens it: with no ad (the ad services fill none) it does not
 * wait but goes on at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    private AdActivity open(boolean coldStartup) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class);
        intent.putExtra("bundle_cold_start_up", coldStartup);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void coldStartupWithoutAdGoesOnToTheDefaultPage() {
        PreferenceUtils.putString("def_startup_class_name", LeakActivity.class.getName());
        AdActivity activity = open(true);

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeakActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void hotStartupWithoutAdJustCloses() {
        PreferenceUtils.putString("def_startup_class_name", LeakActivity.class.getName());
        AdActivity activity = open(false);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Gives the ad layout a player for a local video; the list holds each start of its video. */
    public static List<MTVideoView> givePlayer(VideoBaseLayout layout) {
        PlayerBaseView player = new PlayerBaseView(layout.getContext());
        player.setDataSourcePath("/sdcard/ad.mp4");
        final List<MTVideoView> started = new ArrayList<>();
        player.setMediaPlayerLifeListener(new VideoBaseLayout.MediaPlayerLifeListener() {
            @Override
            public void onVideoStart(MTVideoView view) {
                started.add(view);
            }

            @Override
            public void onVideoSizeChanged(MTVideoView view, int width, int height) {
            }

            @Override
            public void onVideoRelease(MTVideoView view) {
            }
        });
        layout.setMtbPlayerView(player);
        return started;
    }

    @Test
    public void leavingTheAdPageDoesNotStartItsVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class);
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        List<MTVideoView> started = givePlayer((VideoBaseLayout) content.getChildAt(0));

        controller.pause().stop();

        assertTrue(started.isEmpty());
    }
}
