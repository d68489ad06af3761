/*
 * Hosts the home screen: it builds a pull-down container whose scroll drives the size of a selfie
 * button, picks a Halloween or common home fragment from a config flag, and hands logic to a
 * presenter and dialog windows to a dialog manager. onCreate fixes the order: the Halloween flag
 * first, then helpers, EventBus subscribers, the container, listeners, the fragment, and finally
 * the storage permission check. The presenter calls back through the HomeDialogView methods, and a
 * granted storage request (code 100) leads back into refresh. The isCovered, isResumedOnce and
 * needsCameraReturn flags decide whether layout, bubble and scroll work is redone.
 */
package com.renvozo.mtmfgj.home;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.event.TryMakeupEvent;
import com.renvozo.makeupcore.modular.util.UserInfoChangedEvent;
import com.renvozo.makeupcore.modular.util.WalletChangedEvent;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.IntWrapper;
import com.renvozo.makeupcore.util.NetWorkChangeReceiver;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.makeupcore.widget.UserAgreementLayout;
import com.renvozo.makeupeditor.material.thememakeup.holder.PositionHolder;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.util.MakeupPrefs;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;
import com.renvozo.mtmfgj.home.halloween.HalloweenConfig;
import com.renvozo.mtmfgj.home.statistics.HomeSegmentHelper;
import com.renvozo.mtmfgj.home.util.HomeUtils;
import com.renvozo.mtmfgj.home.widget.HomeContainerLayout;
import com.renvozo.mtmfgj.push.innerpush.InnerPushDialog;
import com.renvozo.mtmfgj.push.innerpush.InnerPushHelper;
import com.renvozo.mtmfgj.push.innerpush.InnerPushMessage;
import com.renvozo.mtmfgj.push.outerpush.OuterPushCache;
import com.renvozo.mtmfgj.push.outerpush.OuterPushEvent;
import com.renvozo.mtmfgj.startup.activity.FinishEvent;
import com.renvozo.operate.OperateDialogManager;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.library.util.net.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@com.renvozo.library.analytics.annotation.TeemoPage(pageId = "homepage")
public class MakeupMainActivity extends MTBaseActivity implements HomeDialogView, HomeContainerLayout.LayoutScrollListener {
  /**
   * Subscribers are registered in onCreate before initHomeFragment assigns this, so every handler
   * that touches it checks for null first.
   */
  private BaseHomeFragment homeFragment;
  private HomePresenter presenter;
  private HomeDialogManager dialogHelper;

  private HomeContainerLayout homeContainer;

  private HomeExtra homeExtra;
  private OperateDialogManager pageHelper;
  /**
   * Kept as separate inner objects so each can be registered in onCreate and unregistered in
   * onDestroy as a pair.
   */
  private MainEventSubscriber mainEventSubscriber = new MainEventSubscriber();
  private OuterPushSubscriber outerPushSubscriber = new OuterPushSubscriber();
  private Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  };

  private ImageView selfieButton;
  private RelativeLayout.LayoutParams selfieLayoutParams;
  private Matrix selfieMatrix;
  /**
   * Intrinsic width in pixels of the selfie drawable, used as the divisor for scaling and as the
   * scale pivot.
   */
  private int selfieBaseSize;
  /**
   * Upper bound for the scale in adjustSelfieLayout, computed once in initSelfieButton.
   */
  private float selfieScale;

  private boolean isHalloween; //是否是万圣节模式
  /**
   * Set only after the camera has really been started from onSelfieClicked, and consumed once by
   * the next onResume.
   */
  private boolean needsCameraReturn = false;

  /**
   * 权限被允许，工作可以继续
   *
   * @param requestCode  请求码
   * @param grantResults 回调
   */
  private void onStoragePermissionGranted(int requestCode, int[] grantResults) {
    // Only code 100, the code used when dismissDialogs requests storage access, leads to refresh;
    // the caller has already checked that grantResults holds a grant.
    if (requestCode == 100) {
      refresh();
    }
  }

  /**
   * Passes a null extra and always finishes the calling activity.
   */
  public static void launch(Activity from) {
    launchWithExtra(from, null);
  }

  public static void launchWithExtra(Activity from, HomeExtra homeExtra) {
    launchAndMaybeFinish(from, homeExtra, true);
  }

  public static void launchAndMaybeFinish(Activity from, HomeExtra homeExtra, boolean needFinish) {
    // The ClassFilter event is posted before the new activity is started; the fade transition is
    // applied to the caller after the start and the optional finish have been requested.
    EventBus.getDefault().post(new ClassFilter());
    Intent intent = createLaunchIntent(from, homeExtra);
    from.startActivity(intent);
    if (needFinish) {
      from.finish();
    }
    ActivityTransitions.transitionFadeIn(from);
  }

  public static Intent createLaunchIntent(Activity from, HomeExtra homeExtra) {
    Intent intent = new Intent(from, MakeupMainActivity.class);
    // The key is the HomeExtra simple class name, the same key that onNewIntent and refresh read
    // back; a null extra is stored as is.
    intent.putExtra(HomeExtra.class.getSimpleName(), homeExtra);
    return intent;
  }

  /**
   * 初始化用户授权
   */
  private UserAgreementLayout userAgreementLayout;

  /**
   * Overlays the agreement layout on the window content view only while the guide-page preference
   * is set, tinting it in Halloween mode.
   */
  private void showUserAgreement() {
    // 判断是否显示用户协议
    if (MakeupPrefs.isShowGuidePage()) {
      userAgreementLayout = new UserAgreementLayout(this);
      ViewGroup contentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
      contentView.addView(userAgreementLayout);
      if (isHalloween) {
        userAgreementLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color513A80_80));
      }
      // On agreement the clipboard link is followed only when the network is up, a clipboard text
      // exists and this is session number 2.
      userAgreementLayout.setViewStateListener(new UserAgreementLayout.ViewStateListener() {
        @Override
        public void onAgreed() {

          if (NetworkUtil.isNetworkAvailable(MakeupMainActivity.this) && SoftwareInfoPrefs.clipboardText != null) { // 有网络而且不为空 走解析流程
            // The link is read again from the clipboard before it is used.
            SoftwareInfoPrefs.checkClipboard();
            if (SoftwareInfoPrefs.sessionCount == 2) { // 是否是第二次启动
              handleAgreementUrl();
            }
          }
        }
      });
    }
  }

  /**
   * Zero means no layout pass has been seen yet, so the first pass only records the height.
   */
  private int lastContentHeight = 0;

  private void observeLayoutChanges() {
    final View contentView = findViewById(android.R.id.content);
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {

        int currentContentHeight = contentView.getHeight();

        if (lastContentHeight == 0) {
          lastContentHeight = currentContentHeight;
        } else if (lastContentHeight != currentContentHeight) {
          // Example: the height goes from 1920 to 1200; while not covered the container is nudged
          // by one pixel and re-laid out, and the new height is stored either way.
          if (!isCovered) {
            homeContainer.scrollBy(0, -1);
            homeContainer.refreshLayout();
          }
          lastContentHeight = currentContentHeight;
        }
      }
    });
  }

  /**
   * Created only on API 24 and above, so it stays null on older versions.
   */
  private NetWorkChangeReceiver networkReceiver;

  /**
   * 注册网络状态监听器，兼容 7.0 以后的版本
   */
  private void registerNetworkReceiver() {
    // 大于且等于 7.0 版本的需要手动 注册
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // 包含了 网络 变化的 监听
      if (networkReceiver == null) {
        // The null check keeps a second call from registering the receiver twice.
        networkReceiver = new NetWorkChangeReceiver();
        // 注册监听 网络状态变化的广播
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_activity);
    // Must be read first because initSelfieButton, showUserAgreement and initHomeFragment all
    // branch on it.
    isHalloween = HalloweenConfig.getInstance().isEnabled();
    pageHelper = new OperateDialogManager(this, "MakeupMainActivity");
    presenter = new HomePresenter(this);
    dialogHelper = new HomeDialogManager(this);
    // The outer-push subscriber takes sticky events, so an OuterPushEvent posted before this point
    // is delivered during registration.
    EventBus.getDefault().register(mainEventSubscriber);
    EventBus.getDefault().register(outerPushSubscriber);
    initContainer();
    initListeners();
    initHomeFragment();
    // May end in a permission request whose result arrives in onRequestPermissionsResult.
    presenter.checkStoragePermission();
    com.renvozo.makeupbusiness.BusinessAdHelper.preloadAd(getString(R.string.id_album_banner));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(mainEventSubscriber);
    EventBus.getDefault().unregister(outerPushSubscriber);
    // Drops any pending messages so none run after the activity is gone.
    uiHandler.removeCallbacksAndMessages(null);
    if (dialogHelper != null) {
      dialogHelper.dismissDialogs();
    }
    if (pageHelper != null) {
      pageHelper.dismiss();
    }
    // Mirrors the version check in registerNetworkReceiver, the only place the receiver is
    // created.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      if (networkReceiver != null) {
        unregisterReceiver(networkReceiver);
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    // Back finishes the activity, reports the kill, and closes every activity; returning true
    // keeps the default back handling from running.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      AnalyticsAgent.onKillProcess();
      com.umeng.analytics.MobclickAgent.c(this);

      SoftwareInfoPrefs.killAllActivities();
      result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Bubbles are rebuilt on rotation only after the first focus change has already set them up.
    if (homeFragment != null && isResumedOnce) {
      homeFragment.setupAirBubbles();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Storing the new intent lets a later refresh read the same extras through getIntent.
    setIntent(intent);
    isCovered = false;
    homeExtra = getIntent().getParcelableExtra(HomeExtra.class.getSimpleName());
    if (homeExtra == null) {
      homeExtra = new HomeExtra();
    }
    // A dialog URL takes precedence; the extra-dialog flag is only checked when the URL is empty.
    String dialogUrl = homeExtra.mOuterPushOperateDialogUrl;
    if (!TextUtils.isEmpty(dialogUrl)) {
      showTip(dialogUrl);
    } else if (homeExtra.mOpenExtraDialog) {
      presenter.handleHomeExtra(homeExtra);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (pageHelper != null) {
      pageHelper.onPause();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 100:
        // An empty result array, as when the request is cancelled, is treated like a denial and
        // shows the permission dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
          onStoragePermissionGranted(requestCode, grantResults);
        else
          dialogHelper.showPermissionDialog();
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Returning from the camera restores the scroll position saved by the container and unlocks
    // it.
    if (needsCameraReturn) { //返回时恢复滑动
      homeContainer.restoreScroll();
      homeContainer.setLock(false);
      needsCameraReturn = false;
    }
    presenter.updateRecommendState();
    presenter.uploadErrorLogs();
    if (pageHelper != null) {
      pageHelper.onResume();
    }
    if (userAgreementLayout != null) {
      userAgreementLayout.refresh();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (!isTooFrequent(300)) {
      HomeSegmentHelper.logHomeShow();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The first focus posts FinishEvent once; homeExtra is handed to the presenter only for a
    // returning user with no guide page pending, using whatever refresh or onNewIntent last
    // stored.
    if (!hasFocusedOnce) {
      EventBus.getDefault().post(new FinishEvent());
      hasFocusedOnce = true;
      if (!HomeUtils.isNewUser() && !MakeupPrefs.isShowGuidePage()) {
        presenter.handleHomeExtra(homeExtra);
      }
    }
    // The wallet and try-makeup events clear this flag, so the next focus change rebuilds the
    // bubbles.
    if (!isResumedOnce) {
      isResumedOnce = true;
      if (homeFragment != null) {
        homeFragment.setupAirBubbles();
      }
    }
    if (homeFragment != null) {
      homeFragment.onHomeVisibilityChanged(hasFocus);
    }

  }

  private boolean hasFocusedOnce;
  private boolean isResumedOnce = false;

  @Override
  public void adjustSelfieLayout(int parentHeight, int skewHeight) {
    // Example with selfieBaseSize 100 and selfieScale 1.5: a min height of 120 gives scale 1.2,
    // height 120 and top margin 10; 200 is capped at 1.5 with margin 50; -20 clamps scale and
    // height to 0 with margin -60.
    int minHeight = Math.min(parentHeight, skewHeight);
    selfieMatrix.reset();
    // 按下拉高度缩放自拍按钮，不超过初始比例
    float scale = (minHeight * 1.0f) / selfieBaseSize;
    scale = scale >= selfieScale ? selfieScale : (scale < 0 ? 0 : scale);

    // The background params object is changed in place, with no setLayoutParams call of its own.
    selfieLayoutParams.height = minHeight > 0 ? minHeight : 0;
    // The pivot is the integer half of the base size, so the drawable scales around its centre.
    selfieMatrix.postScale(scale, scale, selfieBaseSize / 2, selfieBaseSize / 2);
    selfieButton.setImageMatrix(selfieMatrix);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selfieButton.getLayoutParams();
    layoutParams.topMargin = (minHeight - selfieBaseSize) / 2;
    selfieButton.setLayoutParams(layoutParams);
  }

  @Override
  public void setTabsEnabled(final boolean isEnabled) {
    // Posted to the UI thread so the presenter may call this from any thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (homeFragment != null) {
          homeFragment.setSettingNewVisible(isEnabled);
        }
      }
    });
  }

  /**
   * 外推 事件
   */
  private class OuterPushSubscriber {
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(OuterPushEvent event) {
      // Removing the sticky event keeps it from being delivered again to later registrations; the
      // URL is cached with the application context.
      EventBus.getDefault().removeStickyEvent(event);
      OuterPushCache.save(MakeupApplication.getInstance(), event.getUrl());
    }
  }

  @Override
  protected void onPageRefresh() {
    super.onPageRefresh();
    if (homeFragment != null) {
      homeFragment.refreshBanner();
    }
  }

  /**
   * app 有哪些 操作 都会走这里
   */
  private class MainEventSubscriber {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WalletChangedEvent walletChangedEvent) {
      // Clearing the flag makes the next focus change call setupAirBubbles on the reset home.
      isResumedOnce = false;
      if (homeFragment != null) {
        homeFragment.resetHome();
      }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoChangedEvent userInfoChangedEvent) {
      setTabsEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TryMakeupEvent event) {
      // The layout mode is read from the bridge at event time, then bubbles are rebuilt on the
      // next focus change.
      isResumedOnce = false;
      if (homeFragment != null) {
        homeFragment.applyLayoutMode(TryMakeupBridge.isShowTryMakeup());
      }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntWrapper intWrapper) {
      if (intWrapper.value == IntWrapper.TYPE_FIRST) {
      } else if (intWrapper.value == IntWrapper.TYPE_SECOND) {
      }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionHolder positionHolder) {
      // The clipboard is reread first; the link is followed only for position 2 and only once the
      // agreement overlay is absent or no longer visible.
      if (positionHolder != null) {
        SoftwareInfoPrefs.checkClipboard();
        if (userAgreementLayout == null || userAgreementLayout.getVisibility() != View.VISIBLE) { //如果用户协议已消失
          if (positionHolder.position == 2) { // 调取剪切板数据处理
            handleAgreementUrl();
          }
        }
      }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeMarker marker) {
      if (marker != null) {
        // dismissDialogs here either shows the permission dialog or requests storage access,
        // depending on the rationale check.
        dismissDialogs();
      }
    }
  }

  /**
   * 处理剪切板 有东西 要跳转的操作
   */
  private void handleAgreementUrl() {
    // Reads the clipboard again so the latest text is parsed.
    SoftwareInfoPrefs.checkClipboard();
    String clipboardText = SoftwareInfoPrefs.clipboardText;
    if (clipboardText != null) {
      Debug.log("dev_", "动用协议处理===" + clipboardText);
      String urlString = SoftwareInfoPrefs.clipboardText;
      Uri uri = Uri.parse(urlString);
      try {
        // Any failure is caught below: no activity for the intent, or getQueryParameter on an
        // opaque URI such as a mailto link; the analytics event is logged only after a successful
        // start.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        String country = uri.getQueryParameter("country");
        String makeUpId = uri.getQueryParameter("makeupid");
        // Both query parameters must be non-empty, so a link carrying only a country is opened but
        // not logged.
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(makeUpId)) {
          Map<String, String> downloadMap = new HashMap<>(2);
          downloadMap.put("country", country);
          downloadMap.put("makeupid", makeUpId);
          EventTracker.logEvent("UD_QRcode_download", EventType.ACTION, downloadMap);
        }
      } catch (Exception ex) {
        Debug.logError("dev_", "--url:" + uri + "--ex:" + ex.getMessage());
      }
    } else {
      Debug.log("dev_", "f非协议===" + clipboardText);
    }
  }

  /**
   * 开启自拍 操作
   */
  public void openSelfieCamera(boolean showTransition) {
    // The extra carries the statistics source so the camera can attribute the visit; the default
    // transition is cleared right after the start.
    CameraExtra cameraExtra = new CameraExtra();
    cameraExtra.mWhat = 7;
    cameraExtra.mStatisticFrom = "MAIN_TO_SELFIE";
    SelfieBridge.startSelfieCamera(this, cameraExtra);
    ActivityTransitions.clearTransition(this);
  }

  public void setContainerLock(boolean lock) {
    homeContainer.setLock(lock);
  }

  @Override
  public void refresh() {
    // Does nothing until the presenter reports itself enabled; the extra is reread from the
    // current intent before syncing.
    if (presenter.isEnabled()) {
      homeExtra = getIntent().getParcelableExtra(HomeExtra.class.getSimpleName());
      presenter.syncAfterStart();
    }
  }

  public boolean isHomeReady() {
    // Reports whether the operate dialog manager is showing, and false if it was never created.
    return (pageHelper != null) ? pageHelper.isShowing() : false;
  }

  public void initContainer() {
    homeContainer = (HomeContainerLayout) findViewById(R.id.home_container);
    // The scroll listener feeds adjustSelfieLayout, so the selfie fields must be set in
    // initSelfieButton before any scroll arrives.
    homeContainer.setLayoutScrollListener(this);
    initSelfieButton();
    showUserAgreement();
  }

  public void initSelfieButton() {
    RelativeLayout selfieBackground = (RelativeLayout) findViewById(R.id.home_pull_bg);
    selfieLayoutParams = (RelativeLayout.LayoutParams) selfieBackground.getLayoutParams();
    selfieButton = (ImageView) findViewById(R.id.home_pull_camera);

    if (isHalloween) {
      selfieBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.color070707));
      selfieButton.setImageResource(R.drawable.home_halloween_selfie_ic);
    }

    selfieButton.setVisibility(View.VISIBLE);

    selfieMatrix = new Matrix();

    float selfieBtnSize =
        isHalloween ? ResourceDirs.getDimension(R.dimen.home_halloween_tab_selfie_size) : ResourceDirs.getDimension(R.dimen.home_selfie_btn_size);
    // Read after the optional Halloween image swap, so it matches the drawable actually shown.
    selfieBaseSize = selfieButton.getDrawable().getIntrinsicWidth();
    // Example: a 60 px button over an 80 px drawable gives 60 × 1.5 / 80 = 1.125 normally, and 60
    // × 1 / 80 = 0.75 in Halloween mode.
    selfieScale = selfieBtnSize * (isHalloween ? 1f : 1.5f) / selfieBaseSize;
  }

  public void initListeners() {
    observeLayoutChanges();
    registerNetworkReceiver();
  }

  public void initHomeFragment() {
    if (isHalloween) {
      homeFragment = new HalloweenHomeFragment();
    } else {
      homeFragment = new HomeCommonFragment();
    }

    // commit only schedules the transaction, so the fragment's view is not yet created when the
    // field is set.
    getSupportFragmentManager().beginTransaction().replace(R.id.home_one_container, homeFragment).commit();
  }

  @Override
  public void showTip(String url) {
    dialogHelper.showTip(url);
  }

  @Override
  public void showInnerPushDialog(InnerPushMessage message, DialogInterface.OnClickListener confirmListener) {
    dialogHelper.showInnerPushDialog(message, confirmListener);
  }

  @Override
  public void showInnerPushDialogWithListener(final InnerPushMessage message, final InnerPushDialog.InnerPushListener listener) {
    // Inner pushes are dropped while the screen is covered; otherwise they are shown on the UI
    // thread.
    if (!isCovered) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          InnerPushHelper.showInnerPush(MakeupMainActivity.this, message, listener);
        }
      });
    }
  }

  @Override
  public void showPermissionDialog() {
    dialogHelper.showPermissionDialog();
  }

  @Override
  public void showBetaDialog(DialogInterface.OnDismissListener dismissListener) {
    dialogHelper.showBetaDialog(dismissListener);
  }

  @Override
  public void showBackgroundUpdateDialog(DialogInterface.OnClickListener submitListener) {
    dialogHelper.showBackgroundUpdateDialog(submitListener);
  }

  @Override
  public void showUserPlanDialog() {
    // Shows the operate dialog; nothing happens if the manager was never created.
    if (pageHelper != null) {
      pageHelper.show();
    }
  }

  @Override
  public void onSelfieClicked() {
    // The container is locked before the space check and unlocked again when space is short. On
    // success, needsCameraReturn makes onResume restore the scroll and unlock it.
    homeContainer.setLock(true);
    if (!SdCardPaths.checkSpaceEnough()) {
      setContainerLock(false);
    } else {
      openSelfieCamera(true);
      // Set after the camera start so the next onResume restores the scroll and unlocks the
      // container.
      needsCameraReturn = true;
      HomeSegmentHelper.logSelfieClick();
    }
  }

  public void showStoragePermissionDialog() {
    dialogHelper.showPermissionDialog();
  }

  @Override
  public void dismissDialogs() {
    // shouldShowRequestPermissionRationale is false before the first request and after the user
    // chose not to be asked again; then the dialog is shown, otherwise storage is requested with
    // code 100, which returns to onRequestPermissionsResult.
    boolean show = ActivityCompat.shouldShowRequestPermissionRationale(MakeupMainActivity.this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (!show) {
      dialogHelper.showPermissionDialog();
    } else {
      ActivityCompat.requestPermissions(MakeupMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          100);
    }
  }

}
