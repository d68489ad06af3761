package com.renvozo.puff.error;

/**
 * No usable upload token could be had.
 */
public class TokenException extends Exception {

    public TokenException() {
        super("no upload token");
    }

    public TokenException(String message) {
        super(message);
    }
}
