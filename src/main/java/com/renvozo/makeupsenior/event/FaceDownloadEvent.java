package com.renvozo.makeupsenior.event;

/**
 * Posted when the face material (hair mask) download ended.
 */
public class FaceDownloadEvent {
    private final boolean success;

    public FaceDownloadEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
