/*
 * Coordinates the chain of dialogs on the home screen: an install prompt for an update that was
 * already downloaded, an operation tip, the beta dialog, outer and inner push dialogs, the
 * user-plan dialog and finally the permission dialog. handleHomeExtra is the entry point and
 * decides which dialog comes first. The pushDialogShowing and operateDialogShowing flags stop a
 * second push dialog from opening over the first. While the beta dialog is open, a message is
 * parked in pendingOuterPush or pendingInnerPush; dismissing that dialog shows the parked message
 * or moves on through showNextDialog. The other public methods are separate start-up chores:
 * refreshing user info, checking storage permission, uploading error logs and enabling tabs.
 */
package com.renvozo.mtmfgj.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.util.RecommendSwitch;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.makeupeditor.material.errorupload.ErrorUploadPrefs;
import com.renvozo.makeupeditor.material.errorupload.ErrorUploader;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;
import com.renvozo.mtmfgj.push.innerpush.InnerPushDialog;
import com.renvozo.mtmfgj.push.innerpush.InnerPushHelper;
import com.renvozo.mtmfgj.push.innerpush.InnerPushMessage;
import com.renvozo.mtmfgj.push.innerpush.RecommendUtil;
import com.renvozo.mtmfgj.push.innerpush.UpdateController;
import com.renvozo.mtmfgj.push.outerpush.OuterPushHelper;
import com.renvozo.mtmfgj.service.download.DownloadService;
import com.renvozo.mtmfgj.service.download.DownloadSettings;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomePresenter extends BasePresenter<HomeDialogView> {

    private static final String TAG = HomePresenter.class.getSimpleName();

    /**
     * At most one message of each kind is parked, and only while the beta dialog is open. The beta
     * dismiss listener shows the outer one before the inner one.
     */
    private InnerPushMessage pendingOuterPush = null;   //挂起的外层push 消息
    private InnerPushMessage pendingInnerPush = null;   //挂起的内层push 消息
    private UpdateController updateController;
    /**
     * Set by showPushDialog and cleared by every callback in pushDialogCallback. A later
     * showPushDialog call is ignored while this is true.
     */
    private boolean pushDialogShowing = false;
    /**
     * True from the moment the beta dialog is shown until it is dismissed. While it is set,
     * incoming push messages are parked instead of shown.
     */
    private boolean operateDialogShowing = false;
    /**
     * Set whenever a push dialog is shown or an outer push message is found. Once true,
     * handleHomeExtra skips the recommendation and update check step.
     */
    private boolean extraDialogShown = false;


    /**
     * When an update arrives, it is shown at once if no push dialog is open. It is parked in
     * pendingInnerPush if the beta dialog is up, and dropped if a push dialog is already showing.
     * The other callbacks do nothing.
     */
    private UpdateController.UpdateListener updateListener = new UpdateController.UpdateListener() {
        @Override
        public void onUpdateAvailable(InnerPushMessage message) {
            if (!pushDialogShowing) {
                if (operateDialogShowing) {
                    pendingInnerPush = message;
                } else {
                    showPushDialog(message);
                }
            }

        }

        @Override
        public void onUpdateStarted(InnerPushMessage message) {

        }

        @Override
        public void onUpdateFinished(InnerPushMessage message) {

        }

        @Override
        public void onStateChanged(int state) {

        }
    };

    /**
     * Confirm, cancel and dismiss all clear the flag, so the next push dialog can open whichever
     * way this one closes.
     */
    InnerPushDialog.InnerPushListener pushDialogCallback = new InnerPushDialog.InnerPushListener() {
        @Override
        public void onConfirm() {
            pushDialogShowing = false;
        }

        @Override
        public void onCancel() {
            pushDialogShowing = false;
        }

        @Override
        public void onDismiss() {
            pushDialogShowing = false;
        }
    };


    public HomePresenter(HomeDialogView view) {
        super(view);
    }


    public boolean isEnabled() {
        return true;
    }

    /**
     * 同步数据
     */
    public void syncAfterStart() {
        // The user info refresh is skipped when there is no network, and nothing retries it here.
        if (NetworkUtil.isNetworkAvailable(MakeupApplication.getInstance())) {
            UserCenterBridge.refreshUserInfo();
        }
    }

    /**
     * 检查是否有写SD 卡权限
     */
    public void checkStoragePermission() {
        // The result is stored in SoftwareInfoPrefs.clipboardChecked. If permission is denied,
        // open dialogs are dismissed; if it is granted, the view is refreshed.
        boolean storageAllowed = ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        SoftwareInfoPrefs.clipboardChecked = storageAllowed;
        if (!SoftwareInfoPrefs.clipboardChecked) {
            getView().dismissDialogs();
        } else {
            getView().refresh();
        }
    }

    public void uploadErrorLogs() {
        long lastCheck = ErrorUploadPrefs.getLastUploadTime();
        // Uploads only when more than 60 000 ms have passed since the stored time. For example,
        // with the last upload at t, a call at t+59 999 does nothing and a call at t+60 001
        // uploads. The stored time is not updated here.
        boolean shouldCheck = System.currentTimeMillis() - lastCheck > 60 * 1000;
        if (shouldCheck) {
            ErrorUploader.upload();
        }
    }

    public void updateRecommendState() {
        // Tabs are enabled only when a toast or tip is visible and there is no unread plan. For
        // example, a visible toast together with an unread plan leaves the tabs disabled.
        boolean toastVisible = ModularPaths.isToastVisible() || ModularPaths.isTipVisible();
        boolean unreadPlan = ModularPaths.hasUnreadPlan();
        getView().setTabsEnabled(toastVisible && !unreadPlan);
    }

    private void showPushDialog(InnerPushMessage message) {
        final HomeDialogView homeDialogView = getView();
        // A null message is ignored, and an open push dialog wins over a new one. Showing also
        // sets extraDialogShown, which stops the recommendation step in handleHomeExtra.
        if (message != null && !pushDialogShowing) {
            extraDialogShown = true;
            pushDialogShowing = true;
            homeDialogView.showInnerPushDialogWithListener(message, pushDialogCallback);
        }
    }
    /**
     * The dialog's click handler passes the downloaded file path to SoftwareInfoPrefs.openFile.
     */
    private void showInstallDialog(final String filePath) {
        getView().showBackgroundUpdateDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SoftwareInfoPrefs.openFile(filePath);
            }
        });
    }

    /**
     * Reached only from the beta dismiss listener when pendingInnerPush is set. On confirm it
     * creates the download directory and starts DownloadService with the message URL and the
     * version parsed from the message. Any exception there is printed and swallowed.
     */
    private void showDownloadDialog(final InnerPushMessage message) {
        if (message != null) {
            HomeDialogView homeDialogView = getView();
            homeDialogView.showInnerPushDialog(pendingInnerPush, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        String savePath = SdCardPaths.DOWNLOAD_DIR + "/";
                        FileUtil2.createDir(savePath);
                        Debug.info(TAG, " url=" + message.url + " savePath=" + savePath);
                        DownloadService.startDownload(MakeupApplication.getInstance(), message.url,
                                InnerPushHelper.parseVersion(message), savePath, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * This is the end of the chain. The permission dialog is shown only when no push dialog is
     * open.
     */
    private void showNextDialog() {
        if (!pushDialogShowing) {
            getView().showPermissionDialog();
        }
    }

    private void checkRecommendPush() {

        // When handleVersionUpgrade returns 1, the whole recommendation step is skipped. Any other
        // value goes on.
        int upgradeType = SoftwareInfoPrefs.handleVersionUpgrade(MakeupApplication.getInstance());
        if (upgradeType != 1) {
            showPushDialog(InnerPushHelper.getPushMessage());
            // The update message is tried only in release builds that are not beta, and only if
            // the push message above did not already open a dialog.
            if (AppConfig.isReleaseBuild() && !AppConfig.isBeta() && !pushDialogShowing) {
                showPushDialog(InnerPushHelper.getUpdateMessage());
            }
            // The user-plan dialog appears here only when neither a push dialog nor the beta
            // dialog is open.
            if (!pushDialogShowing && !operateDialogShowing) {
                getView().showUserPlanDialog();
            }

            Debug.info(TAG, "RecommendUtil.hasCheckPush = " + RecommendUtil.hasCheckPush + " hasShowPushDialog = " + pushDialogShowing);

            // The server is queried only when the push was not yet checked and no dialog is open;
            // otherwise the chain moves straight to the permission dialog.
            if (RecommendUtil.hasCheckPush || pushDialogShowing) {
                showNextDialog();
            } else {
                // Server results are handled as follows. A push message is shown. An update
                // message marks the update checked and enables tabs, then is shown unless the
                // build is beta. A pending update sets the pending flag. No push shows the
                // user-plan dialog. Errors, results, start and finish are ignored.
                InnerPushHelper.checkPush(new InnerPushHelper.InnerPushCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onPushMessage(InnerPushMessage msg) {
                        showPushDialog(msg);
                    }

                    @Override
                    public void onUpdateMessage(InnerPushMessage msg) {

                        // Update messages are acted on only in release builds; in other builds
                        // they are ignored.
                        if (AppConfig.isReleaseBuild()) {
                            InnerPushHelper.markUpdateChecked(MakeupApplication.getInstance());
                            HomeDialogView homeDialogView = getView();
                            if (homeDialogView != null) {
                                homeDialogView.setTabsEnabled(true);
                                if (!AppConfig.isBeta()) {
                                    showPushDialog(msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPendingUpdate(InnerPushMessage msg) {

                        if (AppConfig.isReleaseBuild()) {
                            InnerPushHelper.markUpdateChecked(MakeupApplication.getInstance());
                            ModularPaths.setPendingUpdate(true);
                            HomeDialogView homeDialogView = getView();
                            if (homeDialogView != null) {
                                homeDialogView.setTabsEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onResult(JSONObject jsonObject) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    // When the server has nothing to show, the chain ends with the user-plan
                    // dialog rather than the permission dialog.
                    @Override
                    public void onNoPush() {
                        final HomeDialogView homeDialogView = getView();
                        if (homeDialogView != null) {
                            homeDialogView.showUserPlanDialog();
                        }
                    }

                });
            }
        }

    }

    public void handleHomeExtra(HomeExtra extra) {
        // This branch runs until the update-checked flag is set. The flag is set before deciding,
        // so the install prompt is offered at most once for each downloaded update.
        if (!DownloadSettings.isUpdateChecked()) {
            final String filePath = DownloadSettings.getApkPath();
            boolean fileExist = FileUtil2.isFileExist(filePath);
            int downloadVersion = DownloadSettings.getApkVersionCode();
            int currentVersion = AppVersionUtil.getVersionCode();
            // The flag is saved before the comparison, so the next call takes the else branch
            // whatever the outcome.
            DownloadSettings.setUpdateChecked(true);
            // For example, a downloaded version 120 against current 118 with the file present
            // gives the install prompt. Equal versions, or a missing file, clear the stored path
            // to "" and the version to -1.
            if (downloadVersion > currentVersion && fileExist) {
                showInstallDialog(filePath);
            } else {
                DownloadSettings.setApkPath("");
                DownloadSettings.setApkVersionCode(-1);
            }
        } else {
            // A missing extra is replaced by a default HomeExtra, so the field reads below do not
            // fail on null.
            if (extra == null) {
                extra = new HomeExtra();
            }
            final HomeDialogView homeDialogView = getView();
            String operateUrl = extra.mOuterPushOperateDialogUrl;
            // A non-empty operate URL shows only the tip and skips the beta, push and
            // recommendation dialogs. The beta update check at the end still runs.
            if (!TextUtils.isEmpty(operateUrl)) {
                homeDialogView.showTip(operateUrl);
            } else {

                // The dismiss listener resumes the chain in a fixed order: the parked outer push
                // first, then the parked inner push through the download dialog, otherwise the
                // permission dialog.
                if (AppConfig.isBeta()) {
                    homeDialogView.showBetaDialog(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            operateDialogShowing = false;
                            if (pendingOuterPush != null) {
                                showPushDialog(pendingOuterPush);
                            } else if (pendingInnerPush != null) {
                                showDownloadDialog(pendingInnerPush);
                            } else {
                                showNextDialog();
                            }
                        }
                    });
                    // The flag is set after showBetaDialog is called, so the outer-push step below
                    // parks its message instead of showing it.
                    operateDialogShowing = true;
                }
                if (extra.mOpenExtraDialog) {
                    InnerPushMessage message = OuterPushHelper.getPushMessage();
                    if (message != null) {
                        extraDialogShown = true;
                        // While the beta dialog is open, the outer message is parked and the
                        // method returns early. On this path the recommendation step and the beta
                        // update check below are both skipped.
                        if (operateDialogShowing) {
                            pendingOuterPush = message;
                            pushDialogShowing = false;
                            return;
                        } else {
                            showPushDialog(message);
                        }
                    }
                }
                // 推荐信息和升级信息
                if (!extraDialogShown) {
                    if (RecommendSwitch.isOn()) {
                        checkRecommendPush();
                    } else {
                        showNextDialog();
                    }
                }
            }
            // Beta builds create a new UpdateController on every call. It only checks for updates
            // when the network is available, and it reports back through updateListener.
            if (AppConfig.isBeta()) {
                updateController = new UpdateController();
                if (NetworkUtil.isNetworkAvailable(MakeupApplication.getInstance())) {
                    updateController.setUpdateListener(updateListener);
                    updateController.checkUpdate();
                }
            }
        }
    }
}
