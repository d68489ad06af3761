package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * A business error of the servers.
 */
public class ErrorBean implements Serializable {

    private int error_code;
    private String error;
    private String error_detail;
    /** The HTTP status of the response. */
    private int statusCode;

    public ErrorBean() {
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_detail() {
        return error_detail;
    }

    public void setError_detail(String error_detail) {
        this.error_detail = error_detail;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
