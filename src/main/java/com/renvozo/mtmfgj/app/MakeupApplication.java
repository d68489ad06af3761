/*
 * Application class that sets up each process. Outside the mini process, attachBaseContext
 * compares the SHA1 digest that the APK manifest records for classes2.dex with the one saved in
 * shared preferences. When they differ, it starts a service and waits until they match or a
 * timeout passes, then installs MultiDex. onCreate initializes the web view environment in every
 * process. Only in the main process does it track activities, run staged module initialization,
 * register native crash handling and subscribe to wallet SDK events on EventBus, which open login,
 * password change or phone binding screens.
 */
package com.renvozo.mtmfgj.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.boot.init.ContextInitializer;
import com.renvozo.iap.core.event.WalletSDKEvent;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.modular.extra.UserCenterExtra;
import com.renvozo.mtmfgj.app.init.DebugTask;
import com.renvozo.mtmfgj.app.init.StartupTask;
import com.renvozo.mtmfgj.app.init.impl.AppStartupImpl;
import com.renvozo.mtmfgj.app.init.impl.DebugStartupTask;
import com.renvozo.mtmfgj.service.MultiDexIntentService;
import com.renvozo.nativecrashreport.NativeCrashHandler;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeupApplication extends BaseApplication {

  private static String tag = "MakeupApplication";

  private class WalletEventHandler {

    /**
     * ThreadMode.MAIN delivers events on the main thread, where the account screens below are
     * started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletSDKEvent event) {
      if (event == null || event.getContext() == null) {
        return;
      }
      // The cast requires the event context to be an Activity; any other Context type throws
      // ClassCastException here.
      Activity activity = (Activity) event.getContext();

      switch (event.getType()) {
        case 1281:
          // token失效，需要重新登录，并更新钱包SDK的token
          Debug.info("wallet_", "token失效，需要重新登录，并更新钱包SDK的token");
          // The login screen opens only when no access token is held; otherwise the event is only
          // logged.
          if (TextUtils.isEmpty(AccountSdk.getAccessToken())) {
            UserCenterExtra userCenterExtra = new UserCenterExtra();
            userCenterExtra.mFrom = 3;
            UserCenterBridge.startUserAccount(activity, userCenterExtra);
          }
          break;
        case 1282:
          // 请求频繁，需要调用美图账号SDK输入验证码
          Debug.info("wallet_", "请求频繁，需要调用美图账号SDK输入验证码");
          break;
        case 1283:
          // 账号存在密码泄露的风险,需要账号SDK修改密码
          Debug.info("wallet_", "帐号存在密码泄露的风险,需要账号SDK修改密码");
          AccountSdk.startModifyPasswordDefault(activity);
          break;
        case 1284:
          // 未绑定手机，需要调用账号SDK关联手机
          Debug.info("wallet_", "未绑定手机，需要调用账号SDK关联手机");
          AccountSdk.startBind(activity, BindUIMode.CANCEL_AND_BIND);
          break;
        case 1537:
          Debug.info("wallet_", "接入方未集成支付宝支付");
          break;
        case 1538:
          Debug.info("wallet_", "接入方未集成微信支付");
          break;
        default:
          break;
      }
    }
  }

  /**
   * A single instance, so the same object is registered in onCreate and unregistered in
   * onTerminate.
   */
  private WalletEventHandler eventHandler = new WalletEventHandler();
  /**
   * Shared, public list of weak references to created activities, filled in onActivityCreated and
   * pruned in onActivityDestroyed; the weak references do not keep activities from being
   * collected.
   */
  public static List<WeakReference<Activity>> activities = new ArrayList<>();
  private StartupTask firstStageInit;
  private DebugTask secondStageInit;

  /**
   * 获取当前运行的进程名
   *
   * @param pid 进程的id
   */
  private String getProcessName(int pid) {
    try {
      ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
      PackageManager pm = this.getPackageManager();
      for (ActivityManager.RunningAppProcessInfo info : am
          .getRunningAppProcesses()) {
        try {
          //拿到每个正在运行的进程名称和pid
          if (info.pid == pid) {
            pm.getApplicationLabel(pm.getApplicationInfo(info
                .processName, PackageManager.GET_META_DATA));
            return info.processName;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Runs the first stage's three steps and then the second stage's two, in the fixed sequence
   * below.
   */
  private void initModules() {
    //一级初始化
    firstStageInit = new AppStartupImpl();
    firstStageInit.preInit();
    firstStageInit.postInit();
    firstStageInit.init2();

    //二级初始化
    secondStageInit = new DebugStartupTask();
    secondStageInit.initReleaseTools();
    secondStageInit.initDebugTools();
  }

  /**
   * Reads the APK's JAR manifest and returns the SHA1-Digest attribute recorded for the
   * classes2.dex entry. It returns null when that entry has no attributes or reading fails. An
   * opened JarFile is closed in the finally block.
   */
  private String getDexSha1(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    File apk = new File(applicationInfo.sourceDir);
    JarFile jarFile = null;
    try {
      jarFile = new JarFile(apk);
      Manifest manifest = jarFile.getManifest();
      Attributes attributes = manifest.getEntries().get("classes2.dex");
      if (attributes != null) {
        return attributes.getValue("SHA1-Digest");
      } else {
        return null;
      }

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (jarFile != null) {
        try {
          jarFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    }
  }

  /**
   * Registers a lifecycle listener that adds each created activity to activities and marks the
   * previously resumed MTBaseActivity as covered when a different activity resumes.
   */
  private void registerActivityCallbacks() {
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      // Only MTBaseActivity instances are remembered, so a resumed activity of another type can
      // mark the last MTBaseActivity as covered but never replaces it.
      private WeakReference<Activity> resumedActivity;

      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
      }

      @Override
      public void onActivityStarted(Activity activity) {

      }

      @Override
      public void onActivityResumed(Activity activity) {
        // For example, if MTBaseActivity A is resumed and then B resumes, A.isCovered becomes
        // true; nothing here sets it back to false.
        if (resumedActivity != null) {
          Activity resumed = resumedActivity.get();
          if (resumed != null && resumed != activity) {
            if (resumed instanceof MTBaseActivity) {
              ((MTBaseActivity) resumed).isCovered = true;
            }
          }
        }

        if (activity instanceof MTBaseActivity) {
          this.resumedActivity = new WeakReference<>(activity);
        }
      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      @Override
      public void onActivityStopped(Activity activity) {

      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        // 删除activity
        for (int i = activities.size() - 1; i >= 0; i--) {
          WeakReference<Activity> activityRef = activities.get(i);
          if (activityRef != null) {
            Activity act = activityRef.get();
            if (act != null && act == activity) {
              activities.remove(activityRef);
              break;
            }
          }
        }
      }
    });
  }

  /**
   * Unlike getProcessName, this does no package lookup, so a name with a colon suffix comes back
   * intact. It returns null when the service or process list is unavailable or no entry matches
   * this pid.
   */
  String getCurrentProcessName(Context context) {
    int pid = android.os.Process.myPid();
    try {
      ActivityManager activityManager = (ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE);
      if (activityManager == null) {
        return null;
      }
      for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
          .getRunningAppProcesses()) {
        if (appProcess.pid == pid) {
          return appProcess.processName;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void attachBaseContext(Context base) {
    ContextInitializer.init(base);
    super.attachBaseContext(base);
    // The mini process skips both the MultiDex wait and the install.
    if (!isMiniProcess()) {
      // When the classes2.dex digest matches the saved value, there is no wait and
      // MultiDex.install runs directly.
      if (needsMultiDexInstall(base)) {
        Log.i("MultiDex", "needWait");
        waitForMultiDex(base);
      }

      Log.i("MultiDex", "MultiDex.install(this); in attachBaseContext");
      MultiDex.install(this);
    }
  }

  /**
   * True only when the APK has a classes2.dex digest that differs from the stored value, including
   * when nothing is stored yet; a missing digest means no wait.
   */
  boolean needsMultiDexInstall(Context context) {
    String dex2FileSha1 = getDexSha1(context);
    return dex2FileSha1 != null && !dex2FileSha1
        .equals(context.getSharedPreferences("multi_dex_config", Context.MODE_MULTI_PROCESS)
            .getString("makeup_key_dex2_sha2", null));
  }

  public void waitForMultiDex(Context context) {
    Intent newIntent = new Intent("ACTION_MULT_DEX");
    newIntent.setClass(this, MultiDexIntentService.class);
    this.startService(newIntent);

    long startTime = System.currentTimeMillis();
    // The timeout is 10 s, raised to 20 s below API level 12. With the 200 ms sleep, that allows
    // roughly 50 or 100 checks.
    long timeoutMillis = 10000;
    if (Build.VERSION.SDK_INT < 12) {
      timeoutMillis = 20000;
    }
    // Each pass rechecks the digest, so the loop ends once the stored value matches or the timeout
    // is reached; an interrupt is logged and the loop goes on.
    while (true) {
      boolean needWait = needsMultiDexInstall(context);
      try {
        if (needWait && System.currentTimeMillis() - startTime < timeoutMillis) {
          Thread.sleep(200);
        } else {
          return;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Uses getCurrentProcessName so the colon suffix is visible; an unknown name counts as not being
   * the mini process.
   */
  boolean isMiniProcess() {
    String process = getCurrentProcessName(this);
    return process != null && process.contains(":miniProcess");
  }

  /**
   * Writes the current classes2.dex digest under the key that needsMultiDexInstall compares
   * against. commit() writes synchronously, and a null digest removes the key.
   */
  public void saveDexChecksum(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("multi_dex_config", Context.MODE_MULTI_PROCESS);
    prefs.edit().putString("makeup_key_dex2_sha2", getDexSha1(context)).commit();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs in every process, including the mini process.
    CommonWebView.initEnvironment(this);

    if (!isMiniProcess()) {
      // Tester builds log verbosely; all other builds log errors only.
      Debug.setDebugLevel(AppConfig.isTesterBuild() ? Debug.DebugLevel.VERBOSE : Debug.DebugLevel.ERROR);

      // Activity tracking, module init, native crash handling and wallet events run only in the
      // process named com.renvozo.mtmfgj, compared ignoring case; an unknown process name skips them
      // all.
      String mainProcessName = "com.renvozo.mtmfgj";
      // getProcessName returns null for colon-suffixed process names, so the branch below needs a
      // name that resolves as a package.
      String processName = getProcessName(android.os.Process.myPid());
      if (processName != null) {
        boolean isMain = processName.equalsIgnoreCase(mainProcessName);
        if (isMain) {
          registerActivityCallbacks();
          //进行模块初始化
          initModules();

          // crash
          NativeCrashHandler.registerForNativeCrash(this);
          EventBus.getDefault().register(eventHandler);
        }
      }
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    NativeCrashHandler.unregisterForNativeCrash();
    EventBus.getDefault().unregister(eventHandler);
  }
}
