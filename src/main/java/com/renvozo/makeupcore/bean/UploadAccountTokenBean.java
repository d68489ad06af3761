package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * The upload token of an account avatar.
 */
public class UploadAccountTokenBean implements Serializable {

    private DataBean data;

    public UploadAccountTokenBean() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /** Token, key and address of the uploaded picture. */
    public static class DataBean implements Serializable {

        private String upload_token;
        private String key;
        private String img_url;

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

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
