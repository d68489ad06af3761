/*
 * Stand-in for the Meipai share SDK (com.renvozo.meipaimv.sdk), which no package registry serves:
 * it checks whether the Meipai app is installed and hands a share to it by an intent.
 */
package com.renvozo.meipaimv.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renvozo.meipaimv.sdk.modelbase.TypeSupportEnum;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;

public final class MeipaiAPIFactory {
    /** The Meipai app's package. */
    static final String MEIPAI_PACKAGE = "com.renvozo.meipaimv";

    private MeipaiAPIFactory() {
    }

    public static IMeipaiAPI createMeipaiApi(final Context context, String appKey) {
        return new IMeipaiAPI() {
            private IErrrorCallback errorCallback;

            @Override
            public boolean isMeipaiAppSupportAPI(TypeSupportEnum type) {
                try {
                    context.getPackageManager().getPackageInfo(MEIPAI_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void setIErrorCallbackInterface(IErrrorCallback callback) {
                this.errorCallback = callback;
            }

            @Override
            public boolean sendRequest(Activity activity, MeipaiSendMessageRequest request) {
                Intent intent = request.toIntent(MEIPAI_PACKAGE);
                if (intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
                    if (errorCallback != null) {
                        errorCallback.errorCall(intent == null ? "nothing to share" : "Meipai is not installed");
                    }
                    return false;
                }
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
