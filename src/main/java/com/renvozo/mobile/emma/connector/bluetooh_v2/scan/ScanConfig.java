package com.renvozo.mobile.emma.connector.bluetooh_v2.scan;

import java.util.UUID;

/**
 * What a scan looks for (services, names, one mac, fuzzy name match), how long it runs, and how
 * connections are made (auto connect, operation timeout).
 */
public class ScanConfig {

    private UUID[] serviceUuids = null;
    private String[] deviceNames = null;
    private String deviceMac = null;
    private boolean autoConnect = false;
    private boolean fuzzy = false;
    private long timeout = 10000;
    private long operateTimeout = 5000;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getOperateTimeout() {
        return operateTimeout;
    }

    public static class Builder {
        private final ScanConfig config = new ScanConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        /** Reconnect on its own after a link loss (the GATT auto connect). */
        public Builder setReconnect(boolean reconnect) {
            config.autoConnect = reconnect;
            return this;
        }

        public Builder setScanTimeout(long timeout) {
            config.timeout = timeout;
            return this;
        }

        public Builder setOperateTimeout(long timeout) {
            config.operateTimeout = timeout;
            return this;
        }

        public ScanConfig build() {
            return config;
        }
    }
}
