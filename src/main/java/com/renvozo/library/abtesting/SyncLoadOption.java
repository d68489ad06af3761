package com.renvozo.library.abtesting;

/** An ad position whose data is prefetched together with the AB testing codes. */
public class SyncLoadOption {

    private final String positionId;
    private final long timeoutMillis;

    public SyncLoadOption(String positionId, long timeoutMillis) {
        this.positionId = positionId;
        this.timeoutMillis = timeoutMillis;
    }

    public String getPositionId() {
        return positionId;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }
}
