/*
 * Opens one fixed package by its launch intent to post the local image. If that package has no
 * launch intent, or building or starting the intent throws, the user is sent to its app-store page
 * instead. doShare turns an existing image file into a FileProvider content URI and grants that
 * package read access to it. It then appends the URI string to a fixed app-scheme URI, which the
 * intent carries as data and as EXTRA_STREAM.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.util.AppRatingUtil;

import java.io.File;

public class MigmeShareTarget extends ShareHandler {
    private static final String TAG = "Debug_" + MigmeShareTarget.class.getSimpleName();

    /**
     * Reached both when the launch intent is null and when any exception is caught in doShare.
     */
    private void fallbackShare(Activity activity) {
        String pkgName = "com.projectgoth";
        AppRatingUtil.openAppStore(activity, pkgName);
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        Debug.c(TAG, "sendResultBack() called with: shareParams.getLocalImagePath() = [" + shareParams.getLocalImagePath() + "]");
        File file = new File(shareParams.getLocalImagePath());
        // Stays empty when the file does not exist, so the scheme URI is sent with nothing after
        // image=.
        String path = "";
        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(BaseApplication.getApplication(), "com.renvozo.mtmfgj.ownfileprovider", file);
            // Granted through the application context on the same content URI, so the receiving
            // package can read the file it points to.
            BaseApplication.getApplication().grantUriPermission("com.projectgoth", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            path = uri.toString();
        }

        // The content URI string is appended as is, without URL encoding.
        Uri uri = Uri.parse(String.format("%s%s", "migme://post/create?referrer=MakeupPlus&hashtag=MakeupPlus,migme&image=",  path));

        Debug.c(TAG, "sendResultBack() called with: uri = [" + uri.toString() + "]");
        try {
            Intent shareIntent = activity.getPackageManager().getLaunchIntentForPackage("com.projectgoth");
            if (shareIntent != null) {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setData(uri);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra("appLink",
                        "{\"al:android:url\":\"makeupplus://open\",\"al:android:app_name\":\"MakeupPlus\"," +
                        "\"al:android:package\":\"com.renvozo.mtmfgj\",\"al:web:url\":\"http://mig.me/search/posts/?query=makeupplus\"}");

                // Replaces the data set a few lines earlier with the same URI and also sets the
                // text/plain type.
                shareIntent.setDataAndType(uri, "text/plain");
                activity.startActivity(shareIntent);
            } else {
                fallbackShare(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fallbackShare(activity);
        }
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }
}
