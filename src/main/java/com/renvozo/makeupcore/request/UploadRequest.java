package com.renvozo.makeupcore.request;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;

import java.io.File;
import java.util.HashMap;

/**
 * Requests of the picture upload for the makeup lab: an upload token (for a picture with or
 * without a face), the upload itself, and the face points that go with an uploaded picture.
 */
public class UploadRequest extends BaseApiRequest {

    /** Where the pictures themselves are uploaded. */
    static final String UPLOAD_HOST = "https://upload.beautyapp.example/";

    private UrlParams baseParams(long time, String clientId) {
        UrlParams params = new UrlParams();
        params.put("time", time);
        params.put("client_id", clientId);
        applyParams(params);
        return params;
    }

    /** A token for a picture with a face, for the part at the position. */
    public void getUploadToken(long time, String clientId, String position, DialogRequestCallback callback) {
        UrlParams params = baseParams(time, clientId);
        params.put("position", position);
        requestWithoutFiles(getBaseUrl().append("upload/token").toString(), params, "POST", callback);
    }

    /** A token for a picture without a face; the logs describe the picture. */
    public void getUploadNoFaceToken(long time, String clientId, String logs, DialogRequestCallback callback) {
        UrlParams params = baseParams(time, clientId);
        params.put("logs", logs);
        requestWithoutFiles(getBaseUrl().append("upload/noface_token").toString(), params, "POST", callback);
    }

    /** Uploads the file under the key that the token was given for. */
    public void uploadFile(String token, String key, String path, DialogRequestCallback callback) {
        UrlParams params = new UrlParams();
        params.put("token", token);
        params.put("key", key);
        HashMap<String, File> files = new HashMap<>();
        files.put("file", new File(path));
        postMultipart(UPLOAD_HOST, params, files, callback);
    }

    /** Sends the face points of an uploaded picture. */
    public void uploadPicPoints(long time, String clientId, String picName, String position, String logs,
                                DialogRequestCallback callback) {
        UrlParams params = baseParams(time, clientId);
        params.put("pic", picName);
        params.put("position", position);
        params.put("logs", logs);
        requestWithoutFiles(getBaseUrl().append("upload/points").toString(), params, "POST", callback);
    }
}
