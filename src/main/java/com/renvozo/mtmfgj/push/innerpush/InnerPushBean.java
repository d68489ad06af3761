package com.renvozo.mtmfgj.push.innerpush;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the inner push server: the messages it holds for this app.
 */
public class InnerPushBean {

    public final List<InnerPushMessage> messages = new ArrayList<>();

    /**
     * Reads {"data":[{message}, ...]}; anything else gives an empty bean.
     */
    public static InnerPushBean fromJson(JSONObject json) {
        InnerPushBean bean = new InnerPushBean();
        JSONArray data = json == null ? null : json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                InnerPushMessage message = InnerPushMessage.fromJson(data.optJSONObject(i));
                if (message != null) {
                    bean.messages.add(message);
                }
            }
        }
        return bean;
    }

    public InnerPushMessage first(int type) {
        for (InnerPushMessage message : messages) {
            if (message.type == type) {
                return message;
            }
        }
        return null;
    }
}
