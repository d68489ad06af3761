package com.renvozo.makeupskininstrument.connector.bluetooh_v2.scan;

import java.util.UUID;

/**
 * What a scan for the skin instrument looks for and how long it runs.
 */
public class BleScanRule {

    private UUID[] serviceUuids;
    private long scanTimeOut = 10000;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private final BleScanRule rule = new BleScanRule();

        public Builder setServiceUuids(UUID[] uuids) {
            rule.serviceUuids = uuids;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            rule.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRule build() {
            return rule;
        }
    }
}
