package com.renvozo.library.account.bean;

/**
 * Sign-in platforms: the value the server and the login history store, the code the login config
 * lists them by, and the order weights for the English and Chinese login pages.
 */
public enum AccountSdkPlatform {
    QQ("qq", 101, 3, 2),
    SINA("weibo", 102, 5, 3),
    WECHAT("weixin", 103, 4, 1),
    FACEBOOK("facebook", 104, 1, 5),
    GOOGLE("google", 105, 2, 4),
    EMAIL("email", 106, 6, 6),
    SMS("sms", 107, 7, 7),
    PHONE_PASSWORD("phone", 108, 8, 8);

    private final String value;
    private final int code;
    private final Weight weight;

    AccountSdkPlatform(String value, int code, int enWeight, int zhWeight) {
        this.value = value;
        this.code = code;
        this.weight = new Weight(enWeight, zhWeight);
    }

    public String getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }

    public Weight getWeight() {
        return weight;
    }

    public static class Weight {
        private final int en;
        private final int zh;

        Weight(int en, int zh) {
            this.en = en;
            this.zh = zh;
        }

        public int getEn() {
            return en;
        }

        public int getZh() {
            return zh;
        }
    }
}
