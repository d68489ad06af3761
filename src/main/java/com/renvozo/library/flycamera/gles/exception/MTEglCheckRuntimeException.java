package com.renvozo.library.flycamera.gles.exception;

/**
 * Thrown when eglGetError reports an error after a call; carries the EGL error code.
 */
public class MTEglCheckRuntimeException extends MTEglRuntimeException {
    private final int eglErrorCode;

    public MTEglCheckRuntimeException(int eglErrorCode, String message) {
        super(message);
        this.eglErrorCode = eglErrorCode;
    }

    public int getEglErrorCode() {
        return eglErrorCode;
    }
}
