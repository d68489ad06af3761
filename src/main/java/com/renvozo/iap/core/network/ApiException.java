package com.renvozo.iap.core.network;

/**
 * An error answer of the wallet server: its code and message.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
