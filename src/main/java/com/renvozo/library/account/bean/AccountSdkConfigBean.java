/*
 * Models a configuration response: a meta block with code, message and error, and a response block
 * with a collection flag, a login-history switch, supported external platforms and per-page
 * bottom-icon lists. EnAndZh stores each icon list as a comma-joined string. Its setters join the
 * list and its getters split the string again, so setEn of [a, b] stores "a,b" and getEn gives
 * back [a, b]. An item that itself contains a comma comes back as several entries.
 */
package com.renvozo.library.account.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountSdkConfigBean extends AccountSdkBaseBean {

    /**
     * Stores English and Chinese lists as comma-separated strings; the public fields can be filled
     * directly, bypassing the setters.
     */
    public static class EnAndZh extends AccountSdkBaseBean {
        public String en;
        public String zh;

        /**
         * Returns null for a null or empty string. A comma produces a fixed-size Arrays.asList
         * view, on which add throws UnsupportedOperationException, while a single value gives a
         * growable ArrayList. split drops trailing empties but keeps inner ones: "a,,b" gives [a,
         * "", b] and "a," gives [a].
         */
        @Nullable
        public List<String> getEn() {
            List<String> list = null;
            if (!TextUtils.isEmpty(en)) {
                if (en.contains(",")) {
                    list = Arrays.asList(en.split(","));
                } else {
                    list = new ArrayList<>(1);
                    list.add(en);
                }
            }
            return list;
        }

        /**
         * Same rules as getEn, applied to the Chinese string.
         */
        @Nullable
        public List<String> getZh() {
            List<String> list = null;
            if (!TextUtils.isEmpty(zh)) {
                if (zh.contains(",")) {
                    list = Arrays.asList(zh.split(","));
                } else {
                    list = new ArrayList<>(1);
                    list.add(zh);
                }
            }
            return list;
        }

        /**
         * A null or empty list stores "", which getEn then reads back as null. Every item is
         * followed by a comma and the last one is removed; a null item is appended as the text
         * "null".
         */
        public void setEn(@Nullable List<String> en) {
            if (en == null || en.isEmpty()) {
                this.en = "";
            } else {
                StringBuilder enStringBuilder = new StringBuilder();
                for (String item : en) {
                    enStringBuilder.append(item).append(",");
                }
                if (enStringBuilder.length() > 0) {
                    enStringBuilder.deleteCharAt(enStringBuilder.length() - 1);
                }
                this.en = enStringBuilder.toString();
            }
        }

        /**
         * Same joining as setEn; for example, [x, y, z] stores "x,y,z".
         */
        public void setZh(@Nullable List<String> zh) {
            if (zh == null || zh.isEmpty()) {
                this.zh = "";
            } else {
                StringBuilder zhStringBuilder = new StringBuilder();
                for (String item : zh) {
                    zhStringBuilder.append(item).append(",");
                }
                if (zhStringBuilder.length() > 0) {
                    zhStringBuilder.deleteCharAt(zhStringBuilder.length() - 1);
                }
                this.zh = zhStringBuilder.toString();
            }
        }
    }


    /**
     * open_login_history starts at 1 and allow_collect at 0, and each keeps that value when it is
     * not filled in.
     */
    public static class Response extends AccountSdkBaseBean {
        private int allow_collect;
        public int open_login_history = 1;

        private PlatformsInfo supported_external_platforms;

        private IconInfo page_bottom_icon_config;

        public int getAllow_collect() {
            return allow_collect;
        }

        public IconInfo getPage_bottom_icon_config() {
            return page_bottom_icon_config;
        }

        public PlatformsInfo getSupported_external_platforms() {
            return supported_external_platforms;
        }
    }

    public static class IconInfo extends AccountSdkBaseBean {
        public EnAndZh page_login;

        public EnAndZh page_sms;

        public EnAndZh page_email;

        public EnAndZh page_phone;

        public EnAndZh page_safety;

        public EnAndZh page_ex_login_history;
    }

    /**
     * The platform fields are plain ints that start at 0 when not filled in.
     */
    public static class PlatformsInfo extends AccountSdkBaseBean {

        public static final int DEFAULT_SUPPORT_STATE = 1;

        public int google;
        public int qq;
        public int weixin;
        public int cmcc;
        public int ctcc;
        public int cucc;
        public int weibo;
        public int facebook;
    }

    public static class MetaBean extends AccountSdkBaseBean {
        private int code;
        private String msg;
        private String error;
        private String request_id;
        private String sid;
        private String request_uri;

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
    }

    /**
     * Both blocks stay null until set, so callers must check them before reading nested values.
     */
    private MetaBean meta;
    private Response response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

}
