package com.renvozo.mtmfgjhomepage.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;

/**
 * Receives the download manager's "download complete" broadcast and, when it is the new app
 * package that {@link DownloadUtil} enqueued, opens the installer for it.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private final Context context;

    public DownloadReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1 || id != SharePreferenceUtil.getLong("downloadid", -1)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                Uri uri = downloadManager.getUriForDownloadedFile(id);
                Logger.logInfo("download complete uri =" + uri);
                if (uri != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.context.startActivity(install);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
