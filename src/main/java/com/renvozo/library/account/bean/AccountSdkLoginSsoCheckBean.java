package com.renvozo.library.account.bean;

import java.util.List;

/**
 * Answer of the single sign-on check: the tokens of other apps that may sign in this one.
 */
public class AccountSdkLoginSsoCheckBean extends AccountSdkBaseBean {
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
     * The usable tokens.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        private List<DataBean> access_token_list;

        public List<DataBean> getAccess_token_list() {
            return access_token_list;
        }

        public void setAccess_token_list(List<DataBean> access_token_list) {
            this.access_token_list = access_token_list;
        }
    }

    /**
     * One app's token.
     */
    public static class DataBean extends AccountSdkBaseBean {
        private String client_id;
        private String access_token;
        private String screen_name;
        private String avatar;

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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
