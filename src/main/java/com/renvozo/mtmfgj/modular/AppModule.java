/*
 * Static entry points marked @ExportedMethod, each forwarding to an app-side class. They cover
 * guide-page and update preferences, update dialogs, launch intents for the home, web view and
 * camera screens, downloads, home selfie button styling, and push registration. The selfie button
 * size, icon scale and icon resource all branch on the same HalloweenConfig flag, so they switch
 * together. registerPush and unbindPush use the BaseApplication context for the push SDK.
 */
package com.renvozo.mtmfgj.modular;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.mtmfgj.camera.normal.NormalCameraActivity;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.modular.annotation.ExportedMethod;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.util.MakeupPrefs;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;
import com.renvozo.mtmfgj.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.mtmfgj.home.MakeupMainActivity;
import com.renvozo.mtmfgj.home.halloween.HalloweenConfig;
import com.renvozo.mtmfgj.push.outerpush.PushReceiver;
import com.renvozo.mtmfgj.push.outerpush.OuterPushCache;
import com.renvozo.mtmfgj.service.download.DownloadService;
import com.renvozo.mtmfgj.update.UpdateDialogs;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.TokenInfo;

public class AppModule {

    @ExportedMethod
    public static Boolean getIsShowGuidePage() {
        // Reads the stored flag on each call; setIsShowGuidePage writes the same preference.
        return MakeupPrefs.isShowGuidePage();
    }

    @ExportedMethod
    public static void setIsShowGuidePage(boolean show) {
        MakeupPrefs.setShowGuidePage(show);
    }

    /*
        ——————————————————————————————————————————————————————
        广告
        ——————————————————————————————————————————————————————
     */
    @ExportedMethod
    public static void showHotAd(Activity activity) {
    }

    /*
        ——————————————————————————————————————————————————————
        版本 / 更新
        ——————————————————————————————————————————————————————
     */
    @ExportedMethod
    public static boolean isUpdateUser() {
        return SoftwareInfoPrefs.isUpdateUser();
    }

    @ExportedMethod
    public static void updateABTestingCode() {
        com.renvozo.makeupcore.abtesting.ABTestingManager.update();
    }

    @ExportedMethod
    public static CommonAlertDialog showUpdateDialog(Activity activity, String updateInfo) {
        // Shows the plain update dialog. The three-argument overload below shows the variant with
        // a cancel option and passes focusDevice through.
        return UpdateDialogs.showUpdateDialog(activity, updateInfo);
    }

    @ExportedMethod
    public static CommonAlertDialog showUpdateDialog(Activity activity, String updateInfo, String focusDevice) {
        return UpdateDialogs.showUpdateDialogWithCancel(activity, updateInfo, focusDevice);
    }


    /*
        ——————————————————————————————————————————————————————
        Common
        ——————————————————————————————————————————————————————
     */
    @ExportedMethod
    public static Intent getHomeIntent(Activity activity, HomeExtra extra) {
        return MakeupMainActivity.createLaunchIntent(activity, extra);
    }

    @ExportedMethod
    public static void startMainActivity(Activity activity, HomeExtra homeExtra, boolean finish) {
        MakeupMainActivity.launchAndMaybeFinish(activity, homeExtra, finish);
    }

    @ExportedMethod
    public static void startMainActivity(Activity activity) {
        MakeupMainActivity.launch(activity);
    }

    @ExportedMethod
    public static Intent getCommonWebIntent(Context context, CommonWebViewExtra extra) {
        return MakeupCommonWebViewActivity.createIntent(context, extra);
    }

    @ExportedMethod
    public static void startCommonWebViewActivity(Activity activity, CommonWebViewExtra extra) {
        // Builds the same intent as getCommonWebIntent and starts it from the given activity.
        activity.startActivity(MakeupCommonWebViewActivity.createIntent(activity, extra));
    }

    @ExportedMethod
    public static void download(Context activity, String url, String toFilePath, boolean downloadInBackground) {
        // Any Context works here. The url, target path and background flag go to DownloadService
        // unchanged.
        DownloadService.startDownload(activity, url, -1, toFilePath, downloadInBackground);
    }

    @ExportedMethod
    public static void startNormalCamera(Activity activity, CameraExtra cameraExtra, boolean special, int deviceType) {
        NormalCameraActivity.startCamera(activity, cameraExtra, special, deviceType);
    }

    @ExportedMethod
    public static int getHomeSelfieBtnSize() {
        if (isHalloween()) {
            // Returns a pixel size from a dimension resource, chosen by the Halloween flag, so
            // callers get device pixels rather than dp.
            return BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.home_halloween_tab_selfie_size);
        } else {
            return BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_size);
        }
    }

    @ExportedMethod
    public static float getHomeSelfieIconEnlargeScale() {
        if (isHalloween()) {
            // The Halloween icon is not enlarged; the normal icon is drawn at 1.5 times.
            return 1f;
        } else {
            return 1.5f;
        }
    }

    @ExportedMethod
    public static int getHomeSelfieIconRes() {
        // Same check as isHalloween(), written out directly.
        if (HalloweenConfig.getInstance().isEnabled()) {
            return R.drawable.home_halloween_selfie_ic_1_2;
        } else {
            return R.drawable.home_icon_selfie_x1_5;
        }
    }

    @ExportedMethod
    public static boolean isHalloween() {
        // Read from the config singleton each time, so the result follows any change in the flag.
        return HalloweenConfig.getInstance().isEnabled();
    }

    @ExportedMethod
    public static void registerPush(Application application, long uid) {
        Context context = BaseApplication.getApplication();
        // Binds the user id first, then forwards the current device token if the SDK already has a
        // non-empty one. A null token info or an empty token skips the forwarding.
        MeituPush.bindUid(context, uid);

        TokenInfo tokenInfo = MeituPush.getTokenInfo(context);
        if (tokenInfo != null) {
            String deviceToken = tokenInfo.deviceToken;
            if (!TextUtils.isEmpty(deviceToken)) {
                // The application argument is used only here; binding uses the BaseApplication
                // context.
                PushReceiver.handleDeviceToken(application, deviceToken);
            }
        }
    }

    @ExportedMethod
    public static String readDeviceToken(Application application) {
        // Reads the token cached by the outer-push code rather than asking the push SDK.
        return OuterPushCache.readDeviceToken(application);
    }

    @ExportedMethod
    public static void unbindPush() {
        Context context = BaseApplication.getApplication();
        // Removes the uid binding made in registerPush.
        MeituPush.unbindUid(context);
    }
}
