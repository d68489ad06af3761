/*
 * Enqueues an APK download with the system DownloadManager into the app's external files directory
 * as mtmfgj_download/newmtmfgj.apk, replacing any earlier file of that name. It opens the system
 * downloads screen and saves the returned download id in preferences under "downloadid" so other
 * code can look it up. The Context given at construction is used for every call.
 */
package com.renvozo.mtmfgjhomepage.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;

import java.io.File;

public class DownloadUtil {
    private Context context;
    public DownloadUtil(Context context){
        this.context = context;
    }

    public long download(String url,String tiltle,String description){

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        Logger.logInfo("download url =" + url);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setTitle(tiltle);
        request.setDescription(description);

        // Lets the download run while the device is in use and not charging.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }

        // Marks the download as an Android package.
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Deletes a previous newmtmfgj.apk so the new download can take the same name.
        File dir = new File(context.getExternalFilesDir("mtmfgj_download")+File.separator+"newmtmfgj.apk");
        if(dir.exists() && !dir.isDirectory()){
            dir.delete();
        }

        request.setDestinationInExternalFilesDir(context, "mtmfgj_download", "newmtmfgj.apk");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
        }

        if(context != null){
            // Opens the system downloads list before the request is enqueued.
            Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            context.startActivity(intent);
        }

        // The id is returned to the caller and also saved for later lookups.
        long downloadid = downloadManager.enqueue(request);
        SharePreferenceUtil.putLong("downloadid", downloadid);
        return downloadid;
    }
}
