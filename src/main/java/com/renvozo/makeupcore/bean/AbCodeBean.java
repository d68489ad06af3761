package com.renvozo.makeupcore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The A/B test codes that the app sends in its request headers.
 */
public class AbCodeBean implements Serializable {

    private List<AbCodesBean> ab_codes;

    public AbCodeBean() {
    }

    public List<AbCodesBean> getAb_codes() {
        return ab_codes;
    }

    public void setAb_codes(List<AbCodesBean> ab_codes) {
        this.ab_codes = ab_codes;
    }


    /** One A/B test code. */
    public static class AbCodesBean implements Serializable {

        private int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
