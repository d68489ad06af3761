/*
 * Sends the video at the share params' video path through an IMeipaiAPI client created with the
 * SDK app key. validate creates the client and checks that it supports video shares. doShare needs
 * validate to have run first on the same instance, because meipaiApi is only assigned there. A
 * failed check shows the not-installed message on the UI thread and returns false. Send errors are
 * handed to Debug.b and not reported as a failure.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupshare.share.ShareSdk;
import com.renvozo.meipaimv.sdk.modelbase.TypeSupportEnum;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiMessage;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiVideoObject;
import com.renvozo.meipaimv.sdk.openapi.IErrrorCallback;
import com.renvozo.meipaimv.sdk.openapi.IMeipaiAPI;
import com.renvozo.meipaimv.sdk.openapi.MeipaiAPIFactory;

public class MeipaiShareTarget extends ShareHandler {
    private static final String TAG = "Debug_" + MeipaiShareTarget.class.getSimpleName();
    /**
     * Assigned only in validate, and replaced by a new client bound to the given activity on every
     * validate call.
     */
    private IMeipaiAPI meipaiApi;

    @Override
    protected boolean validate(final Activity activity, @NonNull ShareParams shareParams) {
        meipaiApi = MeipaiAPIFactory.createMeipaiApi(activity, ShareSdk.getAppKey());
        boolean isMeipaiInstalled = meipaiApi.isMeipaiAppSupportAPI(TypeSupportEnum.TYPE_VIDEO);

        if(!isMeipaiInstalled) {
            // Posted to the UI thread so the message is shown there whichever thread validate runs
            // on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNotInstalledMessage();
                }
            });
            return false;
        }

        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        MeipaiMessage meipaiMessage = new MeipaiMessage();

        MeipaiVideoObject videoObject = new MeipaiVideoObject();
        videoObject.videoPath = shareParams.getVideoPath();
        meipaiMessage.setMediaObject(videoObject);

        MeipaiSendMessageRequest request = new MeipaiSendMessageRequest();
        request.setMessage(meipaiMessage);
        // The transaction id is the current time in milliseconds as a decimal string, so two sends
        // in the same millisecond get the same id.
        request.setTransaction(String.valueOf(System.currentTimeMillis()));
        request.setScene(0);

        // The callback passes the message to Debug.b with the tag and nothing else; no
        // notifyFinish is made for a send error.
        meipaiApi.setIErrorCallbackInterface(new IErrrorCallback() {
            @Override
            public void errorCall(String SEndErrorMessage) {
                Debug.b(TAG, "sendError ---> " + SEndErrorMessage);
            }
        });

        meipaiApi.sendRequest(activity, request);
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }
}
