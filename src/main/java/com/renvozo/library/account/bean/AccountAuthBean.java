package com.renvozo.library.account.bean;

import java.util.List;

/**
 * Answer of the request for the hosts whose web pages get the sign-in cookies.
 */
public class AccountAuthBean extends AccountSdkBaseBean {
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
     * The cookie groups.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        private List<Cookies> data;

        public List<Cookies> getData() {
            return data;
        }

        public void setData(List<Cookies> data) {
            this.data = data;
        }
    }

    /**
     * One group of hosts.
     */
    public static class Cookies extends AccountSdkBaseBean {
        private List<AuthBean> cookies;

        public List<AuthBean> getCookies() {
            return cookies;
        }

        public void setCookies(List<AuthBean> cookies) {
            this.cookies = cookies;
        }
    }

    /**
     * A host or domain with the client id to write for it.
     */
    public static class AuthBean extends AccountSdkBaseBean {
        private String host;
        private String domain;
        private String client_id;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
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
