package com.renvozo.mtcpdownload.d;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.renvozo.mtcpdownload.Constants;
import com.renvozo.mtcpdownload.AppResources;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.util.ContextUtils;
import com.renvozo.mtcpdownload.util.ResourceUtils;
import com.renvozo.mtcpdownload.util.ToastUtils;
import com.renvozo.mtcpdownload.service.ApkInstallReceiver;

import java.io.File;

public class ApkInstaller {
    /**
     * Tries a root install first. If root is unavailable or the root install reports failure, it
     * falls back to the regular install strategies.
     */
    public static void install(@NonNull final Context context, @NonNull final File file, @NonNull final String packageName) {
        ApkInstallReceiver.sendInstalledBroadcast(context, packageName);
        final RootApkInstaller rootApkInstaller = new RootApkInstaller();
        if (rootApkInstaller.isSupported(context)) {
            // The callback is invoked from the task's onPostExecute on the main thread, so showing
            // a toast here is allowed.
            rootApkInstaller.setCallback(new RootApkInstaller.InstallCallback() {
                @Override
                public void onResult(boolean isRootedInstalled) {
                    if (!isRootedInstalled) {
                        fallbackInstall(context, file, packageName);
                    } else {
                        if (ContextUtils.isUsable(context)) {
                            ToastUtils.showToast(ResourceUtils.getString(context, AppResources.StringResources.dl_tip_install_complete));
                        }
                    }
                }
            });
            rootApkInstaller.install(context, file);
        } else {
            fallbackInstall(context, file, packageName);
        }
    }

    private static void broadcastInstallComplete(Context context, String packageName) {
        AppInfo info = new AppInfo();
        info.setPackageName(packageName);
        info.setProgress(100);
        info.setStatus(Constants.DOWNLOAD.STATUS_COMPLETE);
        info.setExtrStatus(Constants.EXTRA_STATUS.STATUS_INSTALL_SHOW);

        Intent mIntent = new Intent();
        mIntent.setAction("action_download_broad_cast");
        mIntent.putExtra("extra_app_info", info);
        // Local broadcast, so only receivers registered in this process receive it.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(mIntent);
    }

    /**
     * Short-circuits, so install() is called only when the strategy reports itself supported.
     */
    private static boolean tryInstall(@NonNull InstallStrategy strategy, @NonNull Context context, @NonNull File file) {
        return strategy.isSupported(context) && strategy.install(context, file);
    }

    /**
     * The complete broadcast goes out before any strategy runs. JellyBean is tried first. The
     * default strategy always reports supported, so it catches every remaining case.
     */
    private static void fallbackInstall(@NonNull Context context, @NonNull File file, @NonNull String packageName) {
        broadcastInstallComplete(context, packageName);
        if (tryInstall(new JellyBeanInstallStrategy(), context, file)) {
        } else if (tryInstall(new DefaultInstallStrategy(), context, file)) {
        } else {
        }
    }

}
