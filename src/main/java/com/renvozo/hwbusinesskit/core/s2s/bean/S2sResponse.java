package com.renvozo.hwbusinesskit.core.s2s.bean;

import java.io.Serializable;

/**
 * The status part of an s2s server answer: code 0 means success; platform names the ad source.
 */
public class S2sResponse implements Serializable {

    private int code;
    private String msg;
    private String platform;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPlatform() {
        return platform;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
