package com.renvozo.mtmfgj.push.innerpush;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.push.PushProtocol;
import com.renvozo.mtmfgj.service.download.DownloadService;
import com.renvozo.schemetransfer.SchemeRegistry;

/**
 * Dialog of one inner push message. Confirm opens the message: an update is downloaded, an app
 * link is routed inside the app, any other link opens outside.
 */
public class InnerPushDialog {

    public interface InnerPushListener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    public static Dialog show(final Activity activity, final InnerPushMessage message, final InnerPushListener listener) {
        if (activity == null || activity.isFinishing() || message == null) {
            if (listener != null) {
                listener.onDismiss();
            }
            return null;
        }
        final boolean update = message.type == InnerPushMessage.TYPE_UPDATE;
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity)
                .setTitle(message.title)
                .setMessage(message.content)
                .setPositiveButton(update ? R.string.beta_update_now : R.string.inner_push_open,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                open(activity, message);
                                if (listener != null) {
                                    listener.onConfirm();
                                }
                            }
                        })
                .setNegativeButton(update ? R.string.beta_update_later : R.string.inner_push_close,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }
                        })
                .setCancelable(true)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    static void open(Activity activity, InnerPushMessage message) {
        if (TextUtils.isEmpty(message.url)) {
            return;
        }
        if (message.type == InnerPushMessage.TYPE_UPDATE) {
            DownloadService.startDownload(activity, message.url, InnerPushHelper.parseVersion(message), SdCardPaths.DOWNLOAD_DIR, false);
        } else if (PushProtocol.isMakeupScheme(message.url)) {
            SchemeRegistry.getInstance().dispatch(activity, Uri.parse(message.url));
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
