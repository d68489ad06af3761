package com.renvozo.makeupcore.util;

/**
 * An int value posted on the event bus, e.g. the network state that {@link NetWorkChangeReceiver}
 * reports: {@link #TYPE_FIRST} when the network came back, {@link #TYPE_SECOND} when it went.
 */
public class IntWrapper {

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    public int value;

    private IntWrapper(int value) {
        this.value = value;
    }

    public static IntWrapper of(int value) {
        return new IntWrapper(value);
    }
}
