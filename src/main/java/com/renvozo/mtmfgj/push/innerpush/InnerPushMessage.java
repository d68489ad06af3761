package com.renvozo.mtmfgj.push.innerpush;

import org.json.JSONObject;

/**
 * A message of the app's own (in-app) push as shown in a dialog: a plain notice, or an update
 * offer whose url is the APK and whose versionCode is the offered version.
 */
public class InnerPushMessage {

    public static final int TYPE_PUSH = 1;
    public static final int TYPE_UPDATE = 2;

    public String id;
    public int type;
    public String title;
    public String content;
    public String url;
    public String versionCode;
    /**
     * For an update: 1 when it is only to be noted, to be installed later.
     */
    public int pending;

    public static InnerPushMessage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        InnerPushMessage message = new InnerPushMessage();
        message.id = json.optString("id");
        message.type = json.optInt("type", TYPE_PUSH);
        message.title = json.optString("title");
        message.content = json.optString("content");
        message.url = json.optString("url");
        message.versionCode = json.optString("version_code", "0");
        message.pending = json.optInt("pending", 0);
        return message;
    }
}
