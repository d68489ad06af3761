/*
 * Stand-in for the Meipai share SDK (com.renvozo.meipaimv.sdk), which no package registry serves:
 * it checks whether the Meipai app is installed and hands a share to it by an intent.
 */
package com.renvozo.meipaimv.sdk.openapi;

import android.app.Activity;

import com.renvozo.meipaimv.sdk.modelbase.TypeSupportEnum;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;

public interface IMeipaiAPI {
    boolean isMeipaiAppSupportAPI(TypeSupportEnum type);

    void setIErrorCallbackInterface(IErrrorCallback callback);

    boolean sendRequest(Activity activity, MeipaiSendMessageRequest request);
}
