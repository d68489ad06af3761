package com.renvozo.library.labdataanalysis.listener;

/** Hears how a commit of collected data went. */
public interface OnUploadFileListener {

    void onUploadFail(String funcName, String message);

    void onUploadSuccess(String funcName);

    /** Whether to upload when the device is not on Wi-Fi. */
    boolean onUploadInNoWifi();
}
