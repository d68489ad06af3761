/*
 * Adds the shared query fields a request needs to the UrlParams given to the constructor, one key
 * per method, each returning this so calls chain in any order. Because UrlParams.put appends
 * without replacing, calling a method twice sends its key twice.
 */
package com.renvozo.makeupcore.net;

import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.countrylocation.LocationBean;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.util.LocaleUtil;

import java.util.Date;

/**
 * 网络params加参数辅助工具
 */
public class CommonParamsBuilder {

    /**
     * Holds the caller's own UrlParams object, so the caller's params fill up as the chain runs.
     */
    private UrlParams params;

    public CommonParamsBuilder(UrlParams params) {
        this.params = params;
    }

    public CommonParamsBuilder addSoftId() {
        params.put("softid", 2);
        return this;
    }

    public CommonParamsBuilder addPage(int page) {
        params.put("page", page);
        return this;
    }

    public CommonParamsBuilder addLang() {
        params.put("lang", LocaleUtil.getLanguage());
        return this;
    }

    public CommonParamsBuilder addIsTest() {
        // Sends 1 in tester builds and 0 otherwise, stored by UrlParams as the text "1" or "0".
        params.put("istest", AppConfig.isForTester()
                ? 1
                : 0);
        return this;
    }

    public CommonParamsBuilder addTimestamp() {
        // Only tester builds get the millisecond timestamp; other builds send no "t" key at all.
        if (AppConfig.isForTester()) {
            params.put("t", new Date().getTime());
        }
        return this;
    }

    public CommonParamsBuilder addArea() {
        // Sends 1 when the primary-area check is true and 2 otherwise.
        params.put("area", (MakeupConfig.isPrimaryArea())?1:2);
        return this;
    }

    public CommonParamsBuilder addVersion() {
        params.put("version", AppVersionUtil.getVersionName());
        return this;
    }

    public CommonParamsBuilder addContinents() {
        params.put("continents", ChannelInfo.getContinents());
        return this;
    }

    public CommonParamsBuilder addType() {
        params.put("type", 2);
        return this;
    }


    public CommonParamsBuilder addCountryCode() {
        LocationBean locationBean = ChannelInfo.getLocationBean();
        params.put("country_code", locationBean.getCountry_code());
        Debug.c("hsl", "=====locationBean.getCountry_code()===" + locationBean.getCountry_code());
        return this;
    }
}
