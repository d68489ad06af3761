/*
 * Creates and shows the home screen's dialogs and tip on behalf of MakeupMainActivity. It keeps a
 * field for each kind of dialog so it can skip a dialog that is already showing and so
 * dismissDialogs can close the beta, tip, inner-push and user-plan ones together. The user-plan
 * dialog checks a set of saved preferences and waits until neither the beta nor the inner-push
 * dialog is showing. The beta and user-plan dialogs are built once and reused. The
 * background-update and inner-push dialogs are rebuilt on each call, and the permission dialog
 * keeps no reference at all.
 */
package com.renvozo.mtmfgj.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.home.widget.HomeTipView;
import com.renvozo.mtmfgj.util.MakeupPrefs;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;
import com.renvozo.mtmfgj.push.innerpush.InnerPushMessage;
import com.umeng.analytics.MobclickAgent;

/**
 * 管理首页中的各种对话框
 */
public class HomeDialogManager {
    private static final String tag = HomeDialogManager.class.getSimpleName();
    private MakeupMainActivity activity;
    private CommonAlertDialog betaDialog = null;
    private CommonAlertDialog innerPushDialog = null;
    private CommonAlertDialog backgroundUpdateDialog = null;
    private CommonAlertDialog userPlanDialog;
    private HomeTipView tipView;

    public HomeDialogManager(MakeupMainActivity activity) {
        this.activity = activity;
    }

    public void showUserPlanDialog() {
        // All of these must hold: at least four app starts, never shown before, not joined, no
        // beta or inner-push dialog showing, the activity's isHomeReady returning false, and no
        // user-plan dialog already showing.
        if (MakeupPrefs.getStartCount() >= 4 //第四次打开应用后
                && !MakeupPrefs.isShowedUserPlan() // 未展示过
                && !ModularPaths.isUserPlanJoined() // 没有参加
                && (betaDialog == null || !betaDialog.isShowing())
                && (innerPushDialog == null || !innerPushDialog.isShowing())
                && !activity.isHomeReady()
                && (userPlanDialog == null || !userPlanDialog.isShowing())
                ) {
            if (userPlanDialog == null) {
                // The dialog background image is chosen by region.
                int bgRes = MakeupConfig.isAsiaRegion() ? R.drawable.home_user_plan_dialog_bg_asia : R.drawable.home_user_plan_dialog_bg_europe;
                userPlanDialog = new CommonAlertDialog.Builder(activity)
                        .setThemeBgRes(bgRes)
                        .setTitleRes(R.string.user_experience_title)
                        .setMessage(activity.getString(R.string.user_experience_message))
                        .setPositiveButton(R.string.join_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ModularPaths.setUserPlanJoined(true);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setOnSpanClickListener(new CommonAlertDialog.OnSpanClickListener() {
                            @Override
                            public void onClick() {
                                // The plan page opens only when a network is available; otherwise
                                // a network error toast is shown.
                                boolean net = NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext());
                                if (!net) {
                                    ToastUtil.show(activity.getString(R.string.error_network));
                                } else {
                                    String url = activity.getString(R.string.user_plan_url);
                                    UserCenterBridge.startUserPlanActivity(activity, url);
                                }
                            }
                        })
                        .setCancelable(false)
                        .create();
                // Joining is recorded as true by the positive button and as false by a cancel.
                userPlanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ModularPaths.setUserPlanJoined(false);
                    }
                });
            }
            userPlanDialog.show();

            // Marked as shown right after showing, so the isShowedUserPlan check blocks every
            // later call.
            MakeupPrefs.setShowedUserPlan(true);
        }
    }

    public void showBackgroundUpdateDialog(DialogInterface.OnClickListener dialogOnClickListener) {
        // Rebuilt on each call when none is showing, so the click listener from the latest call is
        // the one used.
        if (backgroundUpdateDialog == null || !backgroundUpdateDialog.isShowing()) {
            backgroundUpdateDialog = new CommonAlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessageRes(R.string.home_background_update_tip)
                    .setPositiveButton(R.string.free_data_install, dialogOnClickListener)
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .create();
            backgroundUpdateDialog.show();
        }
    }

    public void showBetaDialog(DialogInterface.OnDismissListener dismissListener) {
        if (betaDialog == null || !betaDialog.isShowing()) {
            // Built only once, so the dismiss listener passed on the first call stays attached to
            // every later show.
            if (betaDialog == null) {
                betaDialog = new CommonAlertDialog.Builder(activity)
                        .setTitleRes(R.string.beta_title)
                        .setMessage(activity.getString(R.string.beta_content, VersionUtil.getBetaVersion()))
                        .setPositiveButton(R.string.beta_btn_know, null)
                        .setCancelable(false)
                        .create();
                betaDialog.setOnDismissListener(dismissListener);
            }
            // Any exception from show is logged instead of being passed to the caller.
            try {
                betaDialog.show();
            } catch (Exception e) {
                Debug.d(tag, e);
            }

        }
    }

    public void showInnerPushDialog(InnerPushMessage message, DialogInterface.OnClickListener listener) {
        // Skipped while the activity is finishing or an inner-push dialog is already showing;
        // otherwise rebuilt with the message's title and content.
        if (!activity.isFinishing() && (innerPushDialog == null || !innerPushDialog.isShowing())) {
            innerPushDialog = new CommonAlertDialog.Builder(activity)
                    .setTitle(message.title)
                    .setMessage(message.content)
                    .setPositiveButton(R.string.beta_update_now, listener)
                    .setNegativeButton(R.string.beta_update_later, null)
                    .setCancelable(false)
                    .create();
            innerPushDialog.show();
        }
    }

    public void showTip(String message) {
        if (tipView == null) {
            tipView = HomeTipView.create(activity, null);
        }
        // Checked again in case create gives back null.
        if (tipView != null) {
            tipView.show(message);
        }
    }

    public void showPermissionDialog() {
        // A new dialog is built on each call and no reference is kept, so dismissDialogs cannot
        // close it.
        CommonAlertDialog.Builder alertDialogBuilder = new CommonAlertDialog.Builder(activity);
        alertDialogBuilder.setTitleRes(R.string.permission_alert_title);
        alertDialogBuilder.setMessageRes(R.string.permission_alert_message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.set_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri packageURI = Uri.parse("package:com.renvozo.mtmfgj");
                // Opens the system application details settings page for this package.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                activity.startActivity(intent);
            }
        });

        // Cancel finishes the activity, reports the process kill to analytics and closes all
        // activities.
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //结束应用
                activity.finish();
                AnalyticsAgent.onKillProcess();
                MobclickAgent.c(activity);
                SoftwareInfoPrefs.killAllActivities();
            }
        }).create().show();
    }

    public void dismissDialogs() {
        if (betaDialog != null){
            betaDialog.dismiss();
        }
        if (tipView != null)
            tipView.dismiss();
        if (innerPushDialog != null)
            innerPushDialog.dismiss();
        if (userPlanDialog != null)
            userPlanDialog.dismiss();
    }
}
