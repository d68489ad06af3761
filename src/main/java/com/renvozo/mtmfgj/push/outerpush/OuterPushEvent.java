package com.renvozo.mtmfgj.push.outerpush;

/**
 * Posted (sticky) when a system push carries a link for the home page to keep.
 */
public class OuterPushEvent {

    private final String url;

    public OuterPushEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
