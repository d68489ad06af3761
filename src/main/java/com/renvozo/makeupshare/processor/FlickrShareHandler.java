package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;

import java.io.File;

/**
 * 通过Flickr进行分享
 *
 */
public class FlickrShareHandler extends ShareHandler {

    /**
     * Runs getImageUri off the main thread and passes the resulting Uri to sendImageUri, together
     * with the package fixed at construction.
     */
    private class FlickrLoadTask extends WeakAsyncTask<Activity, Void, Void, Uri> {
        private String imagePath;
        private String packageName;

        public FlickrLoadTask(Activity activity, String pkg, String path) {
            super(activity);
            imagePath = path;
            packageName = pkg;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return loadImageUri(params);
        }

        protected Uri loadImageUri(Void... unused) {
            return FlickrShareHandler.getImageUri(imagePath);
        }

        @Override
        protected void onTargetPostExecute(@NonNull Activity target, Uri uri) {
            deliverUri(target, uri);
        }

        protected void deliverUri(@NonNull Activity target, Uri uri) {
            sendImageUri(target, packageName, uri);
        }
    }

    private void sendImageUri(Activity context, String packagename, Uri uri) {
        // A null activity or URI quietly ends the share, with no intent and no dialog.
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage(packagename);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        // Read permission is needed because on N and later the receiving app gets a content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        sharePhotoToPackage(activity, shareParams, "com.yahoo.mobile.client.android.flickr");
    }

    /**
     * 1.1 分享给指定应用
     */
    protected void sharePhotoToPackage(Activity activity, ShareParams shareParams, String packageName) {
        try {
            if (com.renvozo.library.util.app.AppVersionUtil.isAppInstalled(packageName)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FlickrLoadTask flickrLoadTask = new FlickrLoadTask(activity, packageName, shareParams.getLocalImagePath());
                    flickrLoadTask.executeOnExecutor(AsyncRunner.getExecutor());
                } else {
                    String localImagePath = shareParams.getLocalImagePath();
                    // Below N a plain file URI is sent directly; a null image path makes new File
                    // throw, and the catch below turns that into the not-installed dialog.
                    sendImageUri(activity, packageName, Uri.fromFile(new File(localImagePath)));
                }
            } else {
                showNotInstalledMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNotInstalledMessage();
        }
    }
}
