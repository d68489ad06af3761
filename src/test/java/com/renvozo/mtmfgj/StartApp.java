package com.renvozo.mtmfgj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.renvozo.grace.http.server.StandInServer;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the app's host. Boots the application, starts the manifest's launcher
 * activity (or the activity named by {@code -Dstart.activity}, with string extras
 * {@code -Dstart.extras=key=value,...}), follows the activities that start on their own, then prints
 * the screen's views and saves a PNG of it under target/. The app's servers are the stand-in server,
 * started on a free port of this machine with the data under stubs/server-data.
 *
 * <pre>mvn -B test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.application=CLASS]</pre>
 * (-Dstart.application is read by {@link StartConfig}.)
 *
 * Surefire runs it only when named: its name doesn't end in Test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  private static StandInServer server;

  /** Starts the stand-in server before the application, and points the app's hosts at it. */
  @BeforeClass
  public static void startServer() throws IOException {
    server = new StandInServer(new File("stubs/server-data"));
    System.setProperty(LocalServerInterceptor.SETTING, server.start(0));
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
    System.clearProperty(LocalServerInterceptor.SETTING);
  }

  @Test
  public void start() throws Exception {
    Activity screen = follow(startIntent());
    System.out.println("== screen: " + screen.getClass().getName());
    printViews(screen.getWindow().getDecorView(), "");
    File png = savePng(screen);
    System.out.println("== saved " + png.getAbsolutePath());
  }

  /** The intent of -Dstart.activity with its extras, else the manifest's launcher. */
  static Intent startIntent() {
    Application app = RuntimeEnvironment.getApplication();
    String activity = System.getProperty("start.activity", "");
    Intent intent;
    if (activity.isEmpty()) {
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
          .setPackage(app.getPackageName());
      ResolveInfo info = app.getPackageManager().resolveActivity(main, PackageManager.MATCH_ALL);
      if (info == null) {
        throw new IllegalStateException("The manifest names no launcher activity");
      }
      intent = main.setClassName(app, info.activityInfo.name);
    } else {
      intent = new Intent().setClassName(app, activity);
    }
    for (String pair : System.getProperty("start.extras", "").split(",")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
      }
    }
    return intent;
  }

  /**
   * Grants the app's requested permissions, starts the intent's activity and then each activity
   * that the shown one starts by itself (after its pending and delayed main-thread work has run),
   * and returns the last one.
   */
  @SuppressWarnings("unchecked")
  public static Activity follow(Intent intent) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    setUpDevice(app);
    Activity current = null;
    for (int step = 0; step < 12 && intent != null && intent.getComponent() != null; step++) {
      Class<? extends Activity> type =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      System.out.println("== start " + type.getName());
      current = Robolectric.buildActivity(type, intent).setup().get();
      intent = null;
      // Up to 10 s of the app's time (main-thread work and delayed posts) and about 6 s of real
      // time for background tasks that post their results back, on a loaded machine too.
      for (int i = 0; i < 150 && intent == null; i++) {
        if (i < 50) {
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        } else {
          shadowOf(Looper.getMainLooper()).idle();
        }
        intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
          Thread.sleep(40);
        }
      }
    }
    return current;
  }

  /**
   * Sets the host up as a device: the user has granted what the app asks for, and external storage is
   * mounted with room to spare (Robolectric's default is "removed" with no room).
   */
  public static void setUpDevice(Application app) throws PackageManager.NameNotFoundException {
    String[] permissions = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    if (permissions != null) {
      shadowOf(app).grantPermissions(permissions);
    }
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // 1 GiB in blocks of 4 KiB, half of it free.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 17, 1 << 17);
    // The public folders (DCIM, Pictures, ...) inside external storage, as on a device.
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
  }

  static void printViews(View view, String indent) {
    StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
    if (view.getId() != View.NO_ID) {
      try {
        line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
      } catch (RuntimeException e) {
        line.append(" #").append(view.getId());
      }
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      line.append(" \"").append(((TextView) view).getText()).append('"');
    }
    if (view.getVisibility() != View.VISIBLE) {
      line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
    }
    System.out.println(line);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printViews(group.getChildAt(i), indent + "  ");
      }
    }
  }

  static File savePng(Activity activity) throws IOException {
    View root = activity.getWindow().getDecorView();
    int width = Math.max(root.getWidth(), 1);
    int height = Math.max(root.getHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File file = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
