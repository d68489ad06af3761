package com.renvozo.makeupcore.net.callback;

/**
 * A failed request as {@link JsonResponseCallback} reports it: the status or server code, the
 * message to show, the address, and the exception of a transport failure.
 */
public class ErrorResponseBean {

    private int code;
    private String msg;
    private String request_uri;
    private Exception exception;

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

    public String getRequest_uri() {
        return request_uri;
    }

    public void setRequest_uri(String request_uri) {
        this.request_uri = request_uri;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "ErrorResponseBean{code=" + code + ", msg='" + msg + "', request_uri='" + request_uri + "'}";
    }
}
