package com.renvozo.countrylocation;

/** Settings of a {@link LocationClient}: the client id, the app type and the timeout in ms. */
public class LocalizerConfig {

    private final String clientId;
    private final int appType;
    private final int timeOut;

    public LocalizerConfig(String clientId, int appType, int timeOut) {
        this.clientId = clientId;
        this.appType = appType;
        this.timeOut = timeOut;
    }

    public String getClientId() {
        return clientId;
    }

    public int getAppType() {
        return appType;
    }

    public int getTimeOut() {
        return timeOut;
    }
}
