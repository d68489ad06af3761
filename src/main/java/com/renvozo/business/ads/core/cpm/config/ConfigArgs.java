package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.DspRequest;

/**
 * One DSP of an ad position's priority list, as the ad index names it: the DSP, its class path,
 * its request, how long it may take (ms) and how long its ad may be cached (s).
 */
public class ConfigArgs {

    private final SyncLoadParams syncLoadParams;
    private final String dspName;
    private String dspPath;
    private DspRequest absRequest;
    private double timeout;
    private double cacheTime;

    public ConfigArgs(SyncLoadParams syncLoadParams, String dspName) {
        this.syncLoadParams = syncLoadParams;
        this.dspName = dspName;
    }

    public SyncLoadParams getSyncLoadParams() {
        return syncLoadParams;
    }

    public String getDspName() {
        return dspName;
    }

    public String getDspPath() {
        return dspPath;
    }

    public ConfigArgs setDspPath(String dspPath) {
        this.dspPath = dspPath;
        return this;
    }

    public DspRequest getAbsRequest() {
        return absRequest;
    }

    public ConfigArgs setAbsRequest(DspRequest absRequest) {
        this.absRequest = absRequest;
        return this;
    }

    public double getTimeout() {
        return timeout;
    }

    public ConfigArgs setTimeout(double timeout) {
        this.timeout = timeout;
        return this;
    }

    public double getCacheTime() {
        return cacheTime;
    }

    public ConfigArgs setCacheTime(double cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }
}
