package com.renvozo.makeupcore.upload;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.makeupcore.request.UploadRequest;

/**
 * Requests of the avatar upload: a token for the device, then the upload of the picture.
 */
public class UploadApi extends BaseApiRequest {

    public void getUploadToken(String deviceToken, DialogRequestCallback callback) {
        UrlParams params = new UrlParams();
        params.put("device_token", deviceToken);
        applyParams(params);
        requestWithoutFiles(getBaseUrl().append("upload/avatar_token").toString(), params, "POST", callback);
    }

    public void uploadFile(String token, String key, String path, DialogRequestCallback callback) {
        new UploadRequest().uploadFile(token, key, path, callback);
    }
}
