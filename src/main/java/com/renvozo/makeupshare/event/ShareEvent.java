package com.renvozo.makeupshare.event;

/** Posted on the default EventBus when a share ends. */
public class ShareEvent {
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAILURE = 2;

    private final int type;

    public ShareEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
