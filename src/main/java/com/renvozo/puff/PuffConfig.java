package com.renvozo.puff;

import android.content.Context;

/**
 * Settings of an upload client: test or release servers, how many tokens to fetch and keep, how
 * many uploads run at once, the token request timeouts and the default upload options.
 */
public class PuffConfig {

    public final boolean isTestServer;
    public final int maxCacheTokenSize;
    public final int maxTaskSize;
    public final long tokenConnectTimeoutMillis;
    public final long tokenReadTimeoutMillis;
    public final PuffOption puffOption;

    private PuffConfig(Builder builder) {
        this.isTestServer = builder.isTestServer;
        this.maxCacheTokenSize = builder.maxCacheTokenSize;
        this.maxTaskSize = builder.maxTaskSize;
        this.tokenConnectTimeoutMillis = builder.tokenConnectTimeoutMillis;
        this.tokenReadTimeoutMillis = builder.tokenReadTimeoutMillis;
        this.puffOption = builder.puffOption;
    }

    public static class Builder {
        private boolean isTestServer;
        private int maxCacheTokenSize = 3;
        private int maxTaskSize = 2;
        private long tokenConnectTimeoutMillis = 10000;
        private long tokenReadTimeoutMillis = 10000;
        private PuffOption puffOption = new PuffOption();

        public Builder(Context context) {
            PuffContext.setContext(context);
        }

        public Builder setTestEnvironment(boolean test) {
            this.isTestServer = test;
            return this;
        }

        public Builder setMaxCacheTokenSize(int size) {
            this.maxCacheTokenSize = Math.max(1, size);
            return this;
        }

        public Builder setMaxTaskSize(int size) {
            this.maxTaskSize = Math.max(1, size);
            return this;
        }

        public Builder setTokenTimeouts(long connectMillis, long readMillis) {
            this.tokenConnectTimeoutMillis = connectMillis;
            this.tokenReadTimeoutMillis = readMillis;
            return this;
        }

        public Builder setPuffOption(PuffOption option) {
            this.puffOption = option == null ? new PuffOption() : option;
            return this;
        }

        public PuffConfig build() {
            return new PuffConfig(this);
        }
    }
}
