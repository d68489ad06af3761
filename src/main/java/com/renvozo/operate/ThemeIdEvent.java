package com.renvozo.operate;

/** Posted on the EventBus when an operation dialog asks to apply a theme makeup to a part. */
public class ThemeIdEvent {

    private final String partId;
    private final String makeupId;

    public ThemeIdEvent(String partId, String makeupId) {
        this.partId = partId;
        this.makeupId = makeupId;
    }

    public String getPartId() {
        return partId;
    }

    public String getMakeupId() {
        return makeupId;
    }
}
