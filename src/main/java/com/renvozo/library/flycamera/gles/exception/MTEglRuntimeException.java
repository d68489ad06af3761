package com.renvozo.library.flycamera.gles.exception;

/**
 * An EGL set-up or surface failure.
 */
public class MTEglRuntimeException extends RuntimeException {
    public MTEglRuntimeException(String message) {
        super(message);
    }
}
