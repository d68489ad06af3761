package com.renvozo.mtmfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renvozo.mtmfgj.home.MakeupMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (issue: the app boots to its home): from the launcher the app reaches its home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @BeforeClass
  public static void startServer() throws Exception {
    StartApp.startServer();
  }

  @AfterClass
  public static void stopServer() {
    StartApp.stopServer();
  }

  @Test
  public void launcherReachesTheHomeAndItsEntriesOpen() throws Exception {
    Activity screen = StartApp.follow(StartApp.startIntent());

    assertEquals(MakeupMainActivity.class, screen.getClass());
    for (int id : new int[] {R.id.home_icon_selfie_container_rl, R.id.home_makeup_senior_fl}) {
      View entry = screen.findViewById(id);
      assertTrue(entry.isShown());
    }

    // On the host set up as a device (storage mounted with room), a home entry opens its screen.
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    screen.findViewById(R.id.home_makeup_senior_fl).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull("no screen opened: storage read as full", next);
  }
}
