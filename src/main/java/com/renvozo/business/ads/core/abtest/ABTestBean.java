/*
 * Records which A/B test is in effect and the time it took effect. It converts to and from the
 * two-field semicolon form that toString writes and fromString reads back.
 */
package com.renvozo.business.ads.core.abtest;

import android.text.TextUtils;

import com.renvozo.business.ads.core.bean.BaseBean;
import com.renvozo.business.ads.core.constants.AbTestRegistry;

/**
 * A/B测试
 */
public class ABTestBean extends BaseBean {
    private static final long serialVersionUID = 5989733754287231149L;

    private static final String FIELD_DELIMITER = ";";
    private static final int FIELDS_SIZE = 2;
    private String mEffectTest;
    private long mEffectTime;

    private ABTestBean() {
    }

    private ABTestBean(String testAB) {
        mEffectTest = testAB;
        mEffectTime = System.currentTimeMillis();
    }

    /**
     * Returns null unless the value splits into exactly two fields, the second parses as a long,
     * and the first is a registered test name. For example, "abtest_second;12345" gives test
     * abtest_second and time 12345. "abtest_second;" yields only one field, because split drops
     * trailing empty strings, so it is rejected.
     */
    public static ABTestBean fromString(String value) {
        ABTestBean bean = null;
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        if (!value.contains(FIELD_DELIMITER)) {
            return null;
        }

        String[] splits = value.split(FIELD_DELIMITER);
        if (null == splits || splits.length != FIELDS_SIZE) {
            return null;
        }

        long time = 0;
        try {
            time = Long.parseLong(splits[1]);
        } catch (Exception e) {
            //ignore
            return null;
        }
        if (!AbTestRegistry.tests.contains(splits[0])) {
            return null;
        }
        bean = new ABTestBean();
        bean.setEffectTime(time);
        bean.setEffectTest(splits[0]);

        return bean;
    }

    public static ABTestBean getDefaultABTestBean() {
        // Starts on FIRST's tag, with the current time as its effect time.
        return new ABTestBean("abtest_first");
    }

    public String getEffectTest() {
        return mEffectTest;
    }

    public void setEffectTest(String effectTest) {
        mEffectTest = effectTest;
    }

    public long getEffectTime() {
        return mEffectTime;
    }

    public void setEffectTime(long effectTime) {
        mEffectTime = effectTime;
    }

    @Override
    public String toString() {
        return mEffectTest + FIELD_DELIMITER + mEffectTime;
    }
}
