package com.renvozo.library.account.bean;

/**
 * Answer of a sign-in request.
 */
public class AccountSdkLoginResponseBean extends AccountSdkBaseBean {
    private MetaBean meta;
    private AccountSdkLoginSuccessBean response;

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

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public AccountSdkLoginSuccessBean getResponse() {
        return response;
    }

    public void setResponse(AccountSdkLoginSuccessBean response) {
        this.response = response;
    }
}
