/*
 * Tracks one ProgressDialog at a time: showProgress dismisses the previous dialog before showing a
 * new one, and both methods lock on the class.
 */
package com.renvozo.mtcpdownload.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

public class ProgressDialogUtils {
    private static ProgressDialog progressDialog;

    public synchronized static void dismissProgress() {
        try {
            // The dialog is dismissed only when ContextUtils.isContextValid accepts its base
            // context. Any exception, such as from the cast, is printed.
            if (progressDialog != null && progressDialog.isShowing()&&
                    ContextUtils.isContextValid(
                            ((ContextWrapper)(progressDialog.getContext())).getBaseContext())) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void showProgress(Context context,String title) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(title);
        progressDialog.show();
    }

}
