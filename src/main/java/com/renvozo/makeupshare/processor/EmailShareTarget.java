package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class EmailShareTarget extends ShareHandler {
    /**
     * Opens a mail app with the image attached and the share text as the body; without a mail app
     * the not-installed message shows.
     */
    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (!TextUtils.isEmpty(shareParams.getShareTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareParams.getShareTitle());
        }
        if (!TextUtils.isEmpty(shareParams.getShareContent())) {
            intent.putExtra(Intent.EXTRA_TEXT, shareParams.getShareContent());
        }
        String localImagePath = shareParams.getLocalImagePath();
        if (!TextUtils.isEmpty(localImagePath)) {
            File file = new File(localImagePath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, "com.renvozo.mtmfgj.ownfileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            showNotInstalledMessage();
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }
}
