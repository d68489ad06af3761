/*
 * Uploads a local image as the user's avatar in two chained requests and reports the result
 * through AvatarUploadCallback. The final URL comes from the token response, while the upload
 * response only has to carry a key to count as success. The main-thread error paths of the upload
 * also show a toast before reporting failure.
 */
package com.renvozo.makeupaccount.util;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.UploadAccountTokenBean;
import com.renvozo.makeupcore.bean.UploadTokenBean;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.upload.UploadApi;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

public class AvatarUploader {

    /**
     * Two requests in turn: an upload token tied to the device token, then the file upload with
     * that token and key. Errors on the first request are reported to callback as a failure.
     */
    public static void uploadAvatar(String localImagePath, FragmentManager fragmentManager, final AvatarUploadCallback callback) {
        final UploadApi uploadApi = new UploadApi();
        // Reads the device token from the app module and sends it with the token request.
        String deeviceToken = AppModuleBridge.readDeviceToken(BaseApplication.getApplication());
        uploadApi.getUploadToken(deeviceToken, new DialogRequestCallback<UploadAccountTokenBean>() {
            @Override
            public void onParsed(int httpCode, @NonNull UploadAccountTokenBean bean) {
                // Each override here runs the superclass handler first.
                super.onParsed(httpCode, bean);
                // A missing bean or missing data stops here with a failure, and no upload is made.
                if (bean == null || bean.getData() == null) {
                    Debug.c("AvatarUploadUtil", "bean is null");
                    callback.onUploadFailed();
                    return;
                }
                final UploadAccountTokenBean.DataBean data = bean.getData();
                Debug.c("AvatarUploadUtil", "start upload avatar localImg:" + localImagePath + ", token:" + data.getUpload_token());
                // A second UploadApi sends the file using the token and key from the first
                // response.
                final UploadApi uploadApi = new UploadApi();
                uploadApi.uploadFile(data.getUpload_token(), data.getKey(), localImagePath, new DialogRequestCallback<UploadTokenBean>() {
                    @Override
                    public void onResultMain(int httpCode, @NonNull UploadTokenBean bean) {
                        // A response without a key is reported as a failure.
                        if (bean==null || TextUtils.isEmpty(bean.getKey())) {
                            callback.onUploadFailed();
                            return;
                        }
                        // data is captured from the outer callback, so this is the URL issued
                        // together with the token.
                        String avatorUrl = data.getImg_url();
                        callback.onUploadSuccess(avatorUrl);
                    }

                    @Override
                    public void onExceptionMain(APIException apiE) {
                        super.onExceptionMain(apiE);
                        Debug.c("AvatarUploadUtil", "apiE：" + apiE.toString());
                        ToastUtil.show(apiE.getErrorType());
                        callback.onUploadFailed();
                    }

                    @Override
                    public void onApiErrorMain(ErrorBean errorBean) {
                        super.onApiErrorMain(errorBean);
                        Debug.e("AvatarUploadUtil", ">>>update userInfo = " + errorBean.getError());
                        ToastUtil.show(errorBean.getError());
                        callback.onUploadFailed();
                    }

                    // Unlike the main-thread variants, this path logs the error detail and reports
                    // failure without a toast.
                    @Override
                    public void onApiError(ErrorBean errorBean) {
                        super.onApiError(errorBean);
                        callback.onUploadFailed();
                        Debug.e("AvatarUploadUtil", ">>>onAPIError = " + errorBean.getError_detail());
                    }
                });
            }

            // A failure of the token request reports failure without a toast or a log entry.
            @Override
            public void onExceptionMain(APIException apiE) {
                super.onExceptionMain(apiE);
                callback.onUploadFailed();
            }

            @Override
            public void onApiErrorMain(ErrorBean errorBean) {
                super.onApiErrorMain(errorBean);
                callback.onUploadFailed();
            }
        });
    }
}
