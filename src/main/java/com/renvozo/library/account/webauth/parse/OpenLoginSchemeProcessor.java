/*
 * Handles an open-app-login command by taking its "callbackEvent" string, wrapping it in an
 * AccountCallbackEvent and posting it to the default EventBus for subscribers.
 */
package com.renvozo.library.account.webauth.parse;

import android.text.TextUtils;

import com.renvozo.library.account.event.AccountCallbackEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OpenLoginSchemeProcessor extends SchemeProcessor {
    @Override
    public boolean handle(JSONObject jsonObject) {
        boolean res = false;
        if (jsonObject != null) {
            String data = jsonObject.optString("callbackEvent");
            if (!TextUtils.isEmpty(data)) {
                postCallbackEvent(data);
                res = true;
            }
        }
        return res;
    }

    private void postCallbackEvent(String callbackEvent) {
        AccountCallbackEvent event = new AccountCallbackEvent(callbackEvent);
        EventBus.getDefault().post(event);
    }

}
