package com.renvozo.mtmfgj.push.outerpush;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtmfgj.push.innerpush.InnerPushMessage;

/**
 * Turns the link kept from the last system push into a dialog message (its title, content and url
 * parameters), once.
 */
public class OuterPushHelper {

    public static InnerPushMessage getPushMessage() {
        String saved = OuterPushCache.readPushUrl(BaseApplication.getApplication());
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        OuterPushCache.clearPushUrl(BaseApplication.getApplication());
        Uri uri = Uri.parse(saved);
        InnerPushMessage message = new InnerPushMessage();
        message.type = InnerPushMessage.TYPE_PUSH;
        message.id = uri.getQueryParameter("push_id");
        message.title = uri.getQueryParameter("title");
        message.content = uri.getQueryParameter("content");
        String url = uri.getQueryParameter("url");
        message.url = TextUtils.isEmpty(url) ? saved : url;
        return TextUtils.isEmpty(message.title) && TextUtils.isEmpty(message.content) ? null : message;
    }
}
