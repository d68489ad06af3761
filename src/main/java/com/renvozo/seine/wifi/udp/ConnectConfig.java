/*
 * Holds the settings a connection reads: remote address and port, retry policy, socket options,
 * read buffer size and flags. Instances come only from Builder.build, which copies every Builder
 * field, and with no setters a built config does not change afterwards. The Builder has no setters
 * for keepAlive, tcpNoDelay, reuseAddress or connectTimeout, so every built config carries their
 * Builder defaults.
 */
package com.renvozo.seine.wifi.udp;

public class ConnectConfig {
    /**
     * Used only as a label in log lines; the socket address comes from tag.
     */
    private String host;
    private int port;
    /**
     * The remote host name or IP that SocketConnection connects to.
     */
    private String tag;
    /**
     * Number of extra connect attempts after the first failure; zero or less disables retrying.
     */
    private int maxRetries;
    /**
     * Milliseconds slept between connect attempts.
     */
    private long retryInterval;
    private boolean keepAlive;
    private boolean tcpNoDelay;
    private boolean reuseAddress;
    /**
     * Milliseconds passed to Socket.connect as its timeout; the Builder default is 5000.
     */
    private int connectTimeout;
    /**
     * When true, SocketConnection splits received bytes into frames; when false, each read is
     * posted as one packet.
     */
    private boolean needUnpack;
    /**
     * Size of the array allocated for each read; build always replaces this default with the
     * Builder's value.
     */
    private int bufferSize = 1024;
    /**
     * Also decides whether BaseConnection logs sends and receives.
     */
    private boolean autoReconnect = true;
    private boolean stopped = false;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getTag() {
        return tag;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public boolean isReuseAddress() {
        return reuseAddress;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isNeedUnpack() {
        return needUnpack;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public boolean isStopped() {
        return stopped;
    }

    public static class Builder {
        private String host;
        private int port;
        private String tag;
        private int maxRetries;
        private long retryInterval;
        private boolean keepAlive = true;
        private boolean tcpNoDelay = true;
        private boolean reuseAddress = true;
        private int connectTimeout = 5000;
        private boolean needUnpack = false;
        private int bufferSize = 1024;
        private boolean autoReconnect = true;
        private boolean stopped = false;

        public Builder setPort(int port) {
            this.port = port;
            return this;

        }

        public Builder setRetryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setNeedUnpack(boolean needUnpack) {
            this.needUnpack = needUnpack;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setAutoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setStopped(boolean stopped) {
            this.stopped = stopped;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        /**
         * Each call creates a new ConnectConfig, so one Builder can produce several independent
         * configs.
         */
        public ConnectConfig build() {
            ConnectConfig data = new ConnectConfig();
            data.host = this.host;
            data.port = this.port;
            data.tag = this.tag;
            data.maxRetries = this.maxRetries;
            data.retryInterval = this.retryInterval;
            data.keepAlive = this.keepAlive;
            data.tcpNoDelay = this.tcpNoDelay;
            data.reuseAddress = this.reuseAddress;
            data.connectTimeout = this.connectTimeout;
            data.needUnpack = this.needUnpack;
            data.bufferSize = this.bufferSize;
            data.autoReconnect = this.autoReconnect;
            data.stopped = this.stopped;
            return data;
        }
    }
}
