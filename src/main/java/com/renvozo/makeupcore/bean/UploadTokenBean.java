package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * The token and key of a file upload.
 */
public class UploadTokenBean implements Serializable {

    private String upload_token;
    private String key;

    public UploadTokenBean() {
    }

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
