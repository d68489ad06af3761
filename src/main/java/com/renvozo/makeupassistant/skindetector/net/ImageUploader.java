/*
 * Uploads a local image with the Puff client under the "meituskin" module and turns the server's
 * JSON reply into a SkinImageItemBean for the caller. The constructor builds the client, pointing
 * it at the test environment for tester builds, and calls preload for that module with the current
 * access token. upload() then creates a call and enqueues it, and its anonymous callback maps
 * completion, failure and progress onto UploadCallback.
 */
package com.renvozo.makeupassistant.skindetector.net;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinImageItemBean;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.meitu.MPuffBean;
import com.renvozo.puff.meitu.MeituPuff;
import com.renvozo.puff.util.PuffStatics;

import org.json.JSONObject;

public class ImageUploader {
    /**
     * The anonymous callback reads this field and callback when results arrive rather than
     * capturing them, so both reflect the latest upload() call.
     */
    private DetectorImageType imageType;
    private UploadCallback callback;

    private MeituPuff puffClient;
    private Context context = BaseApplication.getApplication().getApplicationContext();

    public ImageUploader(String appCallback) {
        puffClient = MeituPuff.create(new PuffConfig.Builder(context).setTestEnvironment(AppConfig.isForTester()).build());
        // A null or empty appCallback selects the stock PHOTO type; otherwise a "photo" type
        // carrying that value is used.
        PuffFileType puffFileType = appCallback == null || TextUtils.isEmpty(appCallback) ? PuffFileType.PHOTO :
                                                         new PuffFileType("photo", appCallback);
        puffClient.preload("meituskin", puffFileType, AccountUtils.getAccessToken(), "");
    }

    public void upload(DetectorImageType type, String path, UploadCallback callback, String appCallback) {
        // Same choice as the constructor, made again per upload so each call can pass its own
        // appCallback.
        PuffFileType puffFileType = appCallback == null || TextUtils.isEmpty(appCallback) ? PuffFileType.PHOTO :
                                           new PuffFileType("photo", appCallback);
        // Uid and access token are read at call time, so each upload uses whatever account is
        // current then.
        MPuffBean puffBean =
                puffClient.uploadFile("meituskin", path, puffFileType, AccountUtils.getUid(), AccountUtils.getAccessToken());
        PuffModel.Call call = puffClient.newCall(puffBean);
        this.imageType = type;
        this.callback = callback;
        Debug.log("SkinDetectorTag", " upload start,path=" + path+" type="+type);
        call.enqueue(new PuffModel.Callback() {
            @Override
            public void onStart(PuffBean puffBean) {
            }

            @Override
            public void onComplete(PuffModel.Response res, PuffStatics statics) {
                // A null response counts as a failure, the same as one whose isSuccess() is false.
                boolean success = res != null && res.isSuccess();

                // A failure without an error object is still reported to the callback.
                if (!success) {
                    String error = res != null && res.error != null ? res.error.toString() : "upload failed";
                    if (ImageUploader.this.callback != null) {
                        ImageUploader.this.callback.onFailure(error);
                    }
                    Debug.log("SkinDetectorTag", " fail = " + error);
                    return;
                }

                JSONObject body = res.body;
                Debug.log("SkinDetectorTag", " success =" + body.toString());
                // A parse exception is printed and reported to the callback as a failure.
                try {
                    // The body is turned back into a string and parsed by Gson into the bean; if
                    // onSuccess itself throws, the catch below also reports onFailure.
                    SkinImageItemBean itemBean = GsonUtils.fromJson(body.toString(), SkinImageItemBean.class);
                    Debug.log("SkinDetectorTag", " data=" + itemBean.getData());
                    Debug.log("SkinDetectorTag", " fsize=" + itemBean.getFsize());
                    if (ImageUploader.this.callback != null) {
                        ImageUploader.this.callback.onSuccess(imageType, itemBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (ImageUploader.this.callback != null) {
                        ImageUploader.this.callback.onFailure(e.toString());
                    }
                }
            }

            @Override
            public void onProgress(String key, long amount, double percent) {
                // Every Puff progress event is forwarded without throttling; key and amount are
                // dropped.
                if (ImageUploader.this.callback != null) {
                    ImageUploader.this.callback.onProgress(percent);
                }
            }
        });
    }

    public interface UploadCallback {
        void onProgress(double progress);

        void onSuccess(DetectorImageType type, SkinImageItemBean itemBean);

        void onFailure(String msg);
    }
}
