package com.renvozo.business.ads.core.agent.syncload;

/**
 * How one ad position is to be loaded: which position, whether it is the startup (splash)
 * position, a silent prefetch, how the app was woken, whether it is a cold startup, whether to wait for the load, and the how
 * manyth supply request this is.
 */
public class LoadOption {

    private String adPositionId;
    private boolean splash;
    private boolean prefetch;
    private int wakeType;
    private boolean waitLoad;
    private int supplyQuantityTimes;
    private boolean coldStartup;

    public LoadOption(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public boolean isSplash() {
        return splash;
    }

    public LoadOption setSplash(boolean splash) {
        this.splash = splash;
        return this;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public LoadOption setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
        return this;
    }

    public int getWakeType() {
        return wakeType;
    }

    public LoadOption setWakeType(int wakeType) {
        this.wakeType = wakeType;
        return this;
    }

    public boolean isWaitLoad() {
        return waitLoad;
    }

    public LoadOption setWaitLoad(boolean waitLoad) {
        this.waitLoad = waitLoad;
        return this;
    }

    public boolean isColdStartup() {
        return coldStartup;
    }

    public LoadOption setColdStartup(boolean coldStartup) {
        this.coldStartup = coldStartup;
        return this;
    }

    public int getSupplyQuantityTimes() {
        return supplyQuantityTimes;
    }

    public LoadOption setSupplyQuantityTimes(int supplyQuantityTimes) {
        this.supplyQuantityTimes = supplyQuantityTimes;
        return this;
    }
}
