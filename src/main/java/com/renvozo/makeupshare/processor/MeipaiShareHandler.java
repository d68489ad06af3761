/*
 * Shares the local image through the IMeipaiAPI built by MeipaiAPIFactory. validate creates the
 * API with the app key from ShareSdk and stores it in meipaiApi, so doShare depends on validate
 * having run first, which share() guarantees. doShare wraps the image path in a MeipaiImageObject
 * inside a MeipaiMessage and sends it as a request. Errors are only logged, and the listener
 * receives no start or finish.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupshare.share.ShareSdk;
import com.renvozo.meipaimv.sdk.modelbase.TypeSupportEnum;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiImageObject;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiMessage;
import com.renvozo.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;
import com.renvozo.meipaimv.sdk.openapi.IErrrorCallback;
import com.renvozo.meipaimv.sdk.openapi.IMeipaiAPI;
import com.renvozo.meipaimv.sdk.openapi.MeipaiAPIFactory;

/**
 * 美拍：SDK分享
 *
 */
public class MeipaiShareHandler extends ShareHandler {

    private static final String logTag = "Debug_" + MeipaiShareHandler.class.getSimpleName();

    /**
     * Created anew on every validate call and used by the doShare that follows; it is null before
     * the first share.
     */
    private IMeipaiAPI meipaiApi;

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {
        //美拍初始化
        meipaiApi = MeipaiAPIFactory.createMeipaiApi(activity, ShareSdk.getAppKey());
        if (!meipaiApi.isMeipaiAppSupportAPI(TypeSupportEnum.TYPE_IMAGE)) {
            // runOnUiThread makes sure the dialog is shown on the UI thread whichever thread
            // validate runs on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNotInstalledMessage();
                }
            });
            return false;
        }

        // The base link and image checks run only once the API reports image support.
        return super.validate(activity, shareParams);
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {

        // 初始化MeipaiMessage
        MeipaiMessage mediaMessage = new MeipaiMessage();
        MeipaiImageObject mediaObject = new MeipaiImageObject();
        mediaObject.imagePath = shareParams.getLocalImagePath();

        mediaMessage.setMediaObject(mediaObject);

        // 初始化MeipaiSendMessageRequest
        MeipaiSendMessageRequest request = new MeipaiSendMessageRequest();
        request.setMessage(mediaMessage);
        // The current time in milliseconds, as a decimal string, is the transaction id, so two
        // requests made in the same millisecond share one id.
        request.setTransaction(String.valueOf(System.currentTimeMillis()));

        request.setScene(1);

        meipaiApi.setIErrorCallbackInterface(new IErrrorCallback() {
            @Override
            public void errorCall(String errMsg) {
                Debug.c(logTag, "errorCall() called with: error = [" + errMsg + "]");
            }
        });

        meipaiApi.sendRequest(activity, request);
    }

}
