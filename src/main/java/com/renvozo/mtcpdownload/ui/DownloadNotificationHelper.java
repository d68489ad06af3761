package com.renvozo.mtcpdownload.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.renvozo.mtcpdownload.Constants;
import com.renvozo.mtcpdownload.AppResources;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.analytics.DownloadExtraStore;
import com.renvozo.mtcpdownload.util.ResourceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows one progress notification per package name through a single shared builder. init() must
 * run first; before init or after release, show and cancel return without doing anything.
 */
public class DownloadNotificationHelper {

    private Context context;

    private Notification.Builder builder;

    private NotificationManager notificationManager;

    /**
     * 包名到通知 ID 的映射
     */
    private ConcurrentHashMap<String, Integer> notificationIds;

    private static DownloadNotificationHelper instance;

    private DownloadNotificationHelper() {
    }

    /**
     * Created lazily on first call; every caller shares one instance.
     */
    public static DownloadNotificationHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadNotificationHelper.class) {
                if (instance == null) {
                    instance = new DownloadNotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 按包名分配通知 ID，从 2000 开始依次递增
     */
    private int getNotificationId(String key) {
        // -1 means no id; callers skip notifying on it.
        if (TextUtils.isEmpty(key) || notificationIds == null) {
            return -1;
        }

        if (notificationIds.get(key) != null) {
            return notificationIds.get(key);
        }

        // The first package gets 2000 and the second 2001. Ids are never removed before release,
        // so each package keeps its id and no id repeats.
        int pos = notificationIds.size() + 2000;
        notificationIds.put(key, pos);

        return pos;
    }

    private RemoteViews buildRemoteViews(@NonNull AppInfo appInfo, int notificationId) {

        // 通知视图绑定数据
        RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                AppResources.layout.dl_notify_view);

        notificationView.setTextViewText(AppResources.id.tvNotifyTitle, appInfo.getTitle());
        // Max is 100, so getProgress() is expected in 0..100.
        notificationView.setProgressBar(AppResources.id.pbNotify, 100, appInfo.getProgress(), false);
        notificationView.setTextViewText(AppResources.id.btnNotifyOp, ResourceUtils.getStatusText(context, appInfo.getStatus()));

        notificationView.setOnClickPendingIntent(AppResources.id.btnNotifyOp, buildPendingIntent(appInfo, notificationId));

        // Size and remaining time show only for statuses 3, 4 and 6; other statuses show empty
        // text.
        if (appInfo.getStatus() == Constants.DOWNLOAD.STATUS_DOWNLOADING
                || appInfo.getStatus() == Constants.DOWNLOAD.STATUS_PAUSED
                || appInfo.getStatus() == Constants.DOWNLOAD.STATUS_COMPLETE) {
            notificationView.setTextViewText(AppResources.id.tvNotifySize, appInfo.getDownloadPerSize());
            notificationView.setTextViewText(AppResources.id.tvNotifyTime, appInfo.getRemainingTime());
        } else {
            notificationView.setTextViewText(AppResources.id.tvNotifySize, "");
            notificationView.setTextViewText(AppResources.id.tvNotifyTime, "");
        }

        return notificationView;
    }

    private PendingIntent buildPendingIntent(@NonNull AppInfo appInfo, int notificationId) {
        // 构建通知按钮事件
        Intent intent = new Intent("com.renvozo.multithreaddownload.service.DownloadService");
        // Restricts the service intent to this app's package, making it explicit.
        intent.setPackage(context.getPackageName());
        switch (appInfo.getStatus()) {
            case Constants.DOWNLOAD.STATUS_NOT_DOWNLOAD:
            case Constants.DOWNLOAD.STATUS_CONNECT_ERROR:
            case Constants.DOWNLOAD.STATUS_PAUSED:
            case Constants.DOWNLOAD.STATUS_DOWNLOAD_ERROR:
                intent.putExtra("extra_action", "action_download");
                intent.putExtra("extra_position", 0);
                intent.putExtra("extra_url", appInfo.getUrl());
                intent.putExtra("extra_app_info", appInfo);
                intent.putExtra("extra_from", 1);
                break;
            case Constants.DOWNLOAD.STATUS_CONNECTING:
                intent.putExtra("extra_action", "action_default");
                break;
            case Constants.DOWNLOAD.STATUS_DOWNLOADING:
                // Set when the notification is built, not when the button is pressed.
                DownloadExtraStore.pauseReason = 1;
                intent.putExtra("extra_action", "action_pause");
                intent.putExtra("extra_url", appInfo.getUrl());
                intent.putExtra("extra_app_info", appInfo);
                intent.putExtra("extra_from", 1);
                break;
            case Constants.DOWNLOAD.STATUS_COMPLETE:
            case Constants.DOWNLOAD.STATUS_INSTALLED:
                intent.putExtra("extra_action", "action_install");
                intent.putExtra("extra_position", 0);
                intent.putExtra("extra_url", appInfo.getUrl());
                intent.putExtra("extra_app_info", appInfo);
                intent.putExtra("extra_from", 1);
                break;
            // Unlisted statuses send the intent with no action extra.
            default:
                break;
        }

        // The notification id is the request code, so each package gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces its extras on every rebuild.
        return PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @SuppressWarnings("deprecation")
    public void init(Context context) {
        this.context = context;

        notificationIds = new ConcurrentHashMap<>(8);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //Android 8.0 创建 NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance with sound, lights and vibration off. The id "320" must match
            // setChannelId below.
            NotificationChannel channel = new NotificationChannel("320", "DownloadManager", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        // builder
        builder = new Notification.Builder(this.context);
        builder.setSmallIcon(AppResources.drawable.dl_ic_download);
        builder.setContentText("");
        builder.setContentTitle("示例下载服务");
        builder.setDefaults(8);
        // Stops repeated progress updates under the same id from alerting again.
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(false);
        builder.setAutoCancel(false);

        // 兼容 8.0 的代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("320");
        }

        // 处理 N 上合并同 group 的 notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setGroupSummary(false);
            builder.setGroup("meitu");
        }

    }

    @SuppressWarnings("deprecation")
    private Notification buildNotification(@NonNull AppInfo appInfo, int notificationId) {
        // The shared builder's content is overwritten on each call, so notifications differ only
        // by this view.
        builder.setContent(buildRemoteViews(appInfo, notificationId));
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.setPriority(Notification.PRIORITY_HIGH).build();
        } else {
            notification = builder.getNotification();
        }
        // Keeps the notification when the user clears all notifications.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * 展示通知
     */
    public void showNotification(AppInfo appInfo) {
        if (appInfo == null || notificationManager == null) {
            return;
        }

        int id = getNotificationId(appInfo.getPackageName());
        if (id == -1) {
            return;
        }

        notificationManager.notify(id, buildNotification(appInfo, id));
    }

    /**
     * 取消通知
     */
    public void cancelNotification(String pkgName) {
        if (notificationManager == null) {
            return;
        }

        // An unknown package name is given the next id here before cancelling.
        int id = getNotificationId(pkgName);
        if (id == -1) {
            return;
        }

        notificationManager.cancel(id);
    }

    /**
     * 取消通知
     */
    public void cancelNotification(AppInfo appInfo) {
        if (appInfo != null) {
            cancelNotification(appInfo.getPackageName());
        }
    }

    /**
     * 清空通知，释放资源
     */
    public void release() {
        try {
            if (notificationManager != null) {
                if (notificationIds != null) {
                    // Cancels every id assigned so far, then drops the map; init() must run again
                    // before reuse.
                    for (Map.Entry<String, Integer> entry : notificationIds.entrySet()) {
                        notificationManager.cancel(entry.getValue());
                    }
                }
                notificationManager = null;
            }
            if (notificationIds != null) {
                notificationIds.clear();
                notificationIds = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 返回通知实例
     */
    @SuppressWarnings("deprecation")
    public Notification getNotification() {
        // Requires init(). Carries whatever content view the last buildNotification set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return builder.setPriority(Notification.PRIORITY_HIGH).build();
        } else {
            return builder.getNotification();
        }
    }

}
