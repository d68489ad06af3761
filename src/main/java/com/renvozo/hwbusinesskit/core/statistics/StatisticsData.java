package com.renvozo.hwbusinesskit.core.statistics;

/**
 * One platform's load failure of a slot, gathered until the slot's failure is reported.
 */
public class StatisticsData {

    private String platform;
    private String subPlatform;
    private int loadFailedErrorCode;

    public StatisticsData(String platform, String subPlatform, int loadFailedErrorCode) {
        this.platform = platform;
        this.subPlatform = subPlatform;
        this.loadFailedErrorCode = loadFailedErrorCode;
    }

    public int getLoadFailedErrorCode() {
        return loadFailedErrorCode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSubPlatform() {
        return subPlatform;
    }
}
