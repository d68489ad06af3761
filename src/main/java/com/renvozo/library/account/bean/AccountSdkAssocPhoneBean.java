package com.renvozo.library.account.bean;

/**
 * Answer of a request to associate a phone with the account.
 */
public class AccountSdkAssocPhoneBean extends AccountSdkBaseBean {
    private MetaBean meta;
    private ResponseBean response;

    /**
     * Result code and message of an account server answer.
     */
    public static class MetaBean extends AccountSdkBaseBean {
        private int code;
        private String msg;
        private String error;
        private String sid;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }

    /**
     * The phone now associated.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        private String assoc_phone;
        private String assoc_phone_cc;
        private String assoc_uid;
        private String assoc_phone_encoded;

        public String getAssoc_phone() {
            return assoc_phone;
        }

        public void setAssoc_phone(String assoc_phone) {
            this.assoc_phone = assoc_phone;
        }

        public String getAssoc_phone_cc() {
            return assoc_phone_cc;
        }

        public void setAssoc_phone_cc(String assoc_phone_cc) {
            this.assoc_phone_cc = assoc_phone_cc;
        }

        public String getAssoc_uid() {
            return assoc_uid;
        }

        public void setAssoc_uid(String assoc_uid) {
            this.assoc_uid = assoc_uid;
        }

        public String getAssoc_phone_encoded() {
            return assoc_phone_encoded;
        }

        public void setAssoc_phone_encoded(String assoc_phone_encoded) {
            this.assoc_phone_encoded = assoc_phone_encoded;
        }
    }

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }
}
