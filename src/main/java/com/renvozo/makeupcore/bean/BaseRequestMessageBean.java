package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * The meta part of a response: result code and message.
 */
public class BaseRequestMessageBean implements Serializable {

    private int code;
    private String msg;

    public BaseRequestMessageBean() {
    }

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
}
