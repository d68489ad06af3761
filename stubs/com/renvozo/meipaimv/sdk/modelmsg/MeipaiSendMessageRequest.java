/*
 * Stand-in for the Meipai share SDK (com.renvozo.meipaimv.sdk), which no package registry serves:
 * it checks whether the Meipai app is installed and hands a share to it by an intent.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MeipaiSendMessageRequest {
    private MeipaiMessage message;
    private String transaction;
    private int scene;

    public void setMessage(MeipaiMessage message) {
        this.message = message;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /** The intent that hands the message's file to the given app; null without a file. */
    public Intent toIntent(String packageName) {
        if (message == null || message.getMediaObject() == null || message.getMediaObject().path() == null) {
            return null;
        }
        MeipaiMessage.MediaObject object = message.getMediaObject();
        return new Intent(Intent.ACTION_SEND).setPackage(packageName).setType(object.mimeType())
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(object.path())))
                .putExtra("transaction", transaction).putExtra("scene", scene);
    }
}
