package com.renvozo.makeupsenior.event;

/**
 * Posted when the hair mask was painted and saved: where the mask file is and whether it is
 * complete.
 */
public class HairMaskEvent {
    private final String maskPath;
    private final boolean ready;

    public HairMaskEvent(String maskPath, boolean ready) {
        this.maskPath = maskPath;
        this.ready = ready;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public boolean isReady() {
        return ready;
    }
}
