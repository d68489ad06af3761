package com.renvozo.makeupcore.net;

/** Outcome of an upload: the response text on success. */
public interface UploadCallback {

    void onSuccess(String response);

    void onFailure();
}
