package com.renvozo.iap.core.event;

/**
 * A step or outcome of a payment, posted on the default EventBus: 16 failed before paying, 17 pay
 * screen started, 18 fetching order, 256 paid, 257 failed, 258 cancelled, 259 connection error,
 * 260 being processed, 768 WeChat not installed, 769 WeChat too old.
 */
public class PayResultEvent {
    private final int type;
    private final String message;

    public PayResultEvent(int type) {
        this(type, null);
    }

    public PayResultEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
