package com.renvozo.library.account.open;

/**
 * App id and key the host app got from each carrier for one-key sign-in.
 */
public class OperatorConfig {

    public static class CarrierConfig {
        private final String appId;
        private final String appKey;

        public CarrierConfig(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    public static class CmccConfig extends CarrierConfig {
        public CmccConfig(String appId, String appKey) {
            super(appId, appKey);
        }
    }

    public static class CtccConfig extends CarrierConfig {
        public CtccConfig(String appId, String appKey) {
            super(appId, appKey);
        }
    }

    public static class CuccConfig extends CarrierConfig {
        public CuccConfig(String appId, String appKey) {
            super(appId, appKey);
        }
    }
}
