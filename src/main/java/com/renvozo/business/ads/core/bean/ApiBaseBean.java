package com.renvozo.business.ads.core.bean;

/**
 * Common part of the ad server's answers: error_code 0 means success, msg says why not.
 */
public class ApiBaseBean extends BaseBean {

    private static final long serialVersionUID = -2937407853290161482L;

    public int error_code;
    public String msg;

    public boolean isSuccess() {
        return error_code == 0;
    }
}
