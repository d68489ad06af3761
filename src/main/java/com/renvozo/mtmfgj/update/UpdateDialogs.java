/*
 * Builds the update prompt: a message with a cancel button and an update-now button whose listener
 * comes from createDownloadListener. On the Google Play channel, update-now opens the store page
 * for this package. On other channels it checks the network, makes sure the download directory
 * exists and starts DownloadService on a fixed APK address. If starting the download throws, it
 * falls back to a VIEW intent on the same address.
 */
package com.renvozo.mtmfgj.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.AppRatingUtil;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.makeupcore.util.ChannelUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.service.download.DownloadService;

import java.io.File;

public class UpdateDialogs {

    @NonNull
    private static DialogInterface.OnClickListener createDownloadListener(final Activity activity) {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ChannelUtil.isGooglePlayChannel()) {
                    AppRatingUtil.openAppStore(activity, activity.getString(R.string.google_update_url), AppVersionUtil.getPackageName());
                } else {
                    boolean connected = NetworkUtil.isNetworkAvailable(MakeupApplication.getInstance());
                    if (!connected) {
                        ToastUtil.showLongToastRes(R.string.error_network);
                    } else {
                        try {
                            // The directory is created first because DownloadService is given it
                            // as the download target.
                            String dirPath = SdCardPaths.DOWNLOAD_DIR + "/";
                            File fileDir = new File(dirPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }
                            DownloadService.startDownload(activity, "https://dl.app.example/app.apk", dirPath);
                        } catch (Exception e1) {
                            // Fallback: hand the same APK address to any app that handles VIEW,
                            // such as a browser; if that also fails, the error is only logged.
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri uri = Uri.parse("https://dl.app.example/app.apk");
                                intent.setData(uri);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                Debug.logException(e);
                            }
                        }
                        dialog.dismiss();
                    }
                }
            }
        };
    }

    /**
     * Same dialog, with the localized cancel string on the negative button.
     */
    public static CommonAlertDialog showUpdateDialog(Activity activity, String content) {
        return showUpdateDialogWithCancel(activity, content, activity.getString(R.string.cancel));
    }

    public static CommonAlertDialog showUpdateDialogWithCancel(final Activity activity, String content, String cancelContent) {
        // Returns null without showing anything when there is no activity or it is finishing, so
        // no dialog is attached to an activity that is going away; callers must accept null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CommonAlertDialog dialog
                = new CommonAlertDialog.Builder(activity)
                .setMessage(content)
                .setPositiveButton(activity.getString(R.string.app_update_now), createDownloadListener(activity))
                .setNegativeButton(cancelContent, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                })
                .create();
        dialog.show();
        return dialog;
    }
}
