/*
 * Lists the dialog, tip, tab and refresh operations the home screen exposes. It includes every
 * public method of HomeDialogManager, plus an inner-push variant taking an InnerPushDialog
 * listener, a switch for the tabs and a refresh call.
 */
package com.renvozo.mtmfgj.home;

import android.content.DialogInterface;

import com.renvozo.mtmfgj.push.innerpush.InnerPushDialog;
import com.renvozo.mtmfgj.push.innerpush.InnerPushMessage;

public interface HomeDialogView {
    void showUserPlanDialog();

    void showBackgroundUpdateDialog(DialogInterface.OnClickListener dialogOnClickListener);

    void showBetaDialog(DialogInterface.OnDismissListener dialogOnDismissListener);

    void showInnerPushDialog(InnerPushMessage message, DialogInterface.OnClickListener listener);

    /**
     * Unlike showInnerPushDialog, this takes an InnerPushDialog.InnerPushListener rather than a
     * click listener.
     */
    void showInnerPushDialogWithListener(InnerPushMessage message, InnerPushDialog.InnerPushListener listener);

    void showTip(String message);

    void setTabsEnabled(boolean enabled);

    void showPermissionDialog();

    void dismissDialogs();

    void refresh();
}
