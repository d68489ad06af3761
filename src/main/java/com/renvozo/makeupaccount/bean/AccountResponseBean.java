package com.renvozo.makeupaccount.bean;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * Answer of the profile update request: code 0 on success, else a message to show.
 */
public class AccountResponseBean extends BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
