package com.renvozo.puff.uploader.library.error;

import java.io.IOException;

/**
 * An upload stopped because it was cancelled.
 */
public class CancelledException extends IOException {

    public CancelledException(String message) {
        super(message);
    }

    public CancelledException() {
        super("upload cancelled");
    }
}
