package com.renvozo.mtcpdownload;

import android.content.Context;

import com.renvozo.mtcpdownload.service.ShutdownServiceReceiver;
import com.renvozo.mtcpdownload.ui.DownloadNotificationHelper;

/**
 * The running parts of the download module: the task store and the notifications. destroy pauses
 * every download, removes the notifications and asks the download service to stop.
 */
public class DownloadComponents {

    private static volatile DownloadComponents instance;

    private final Context context;

    public static DownloadComponents getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadComponents.class) {
                if (instance == null) {
                    instance = new DownloadComponents(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DownloadComponents(Context context) {
        this.context = context;
    }

    public void destroy() {
        DownloadStore.getInstance(context).pauseAll();
        DownloadNotificationHelper.getInstance().release();
        ShutdownServiceReceiver.sendShutdownBroadcast(context);
    }
}
