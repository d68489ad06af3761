/*
 * A serializable holder for the ad network ids used at startup: four dfp unit ids, an app id, UI
 * type and unit id each for baidu and gdt, and a UI type and unit id for admob. Every field starts
 * null, and each setter stores its value without checks, so callers must handle null or empty ids
 * themselves.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import java.io.Serializable;

public class StartupDspConfigNode implements Serializable {

    /**
     * Java serialization matches fields by name, so renaming a field drops its value when reading
     * older data, and changing this number makes old data unreadable.
     */
    private static final long serialVersionUID = -3486780914175652354L;
    private String dfpUnitId;
    private String dfpHKUnitId;
    private String dfpTwUnitId;
    private String dfpMOUnitId;
    private String baiduAppId;
    private String baiduUiType;
    private String baiduUnitId;
    private String admobUiType;
    private String admobUnitId;
    private String gdtAppId;
    private String gdtUiType;
    private String gdtUnitId;

    /**
     * Each getter returns null for an id that was never set.
     */
    public String getAdmobUiType() {
        return admobUiType;
    }

    public String getAdmobUnitId() {
        return admobUnitId;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public String getBaiduUiType() {
        return baiduUiType;
    }

    public String getBaiduUnitId() {
        return baiduUnitId;
    }

    public String getDfpHKUnitId() {
        return dfpHKUnitId;
    }

    public String getDfpMOUnitId() {
        return dfpMOUnitId;
    }

    public String getDfpTwUnitId() {
        return dfpTwUnitId;
    }

    public String getDfpUnitId() {
        return dfpUnitId;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getGdtUiType() {
        return gdtUiType;
    }

    public String getGdtUnitId() {
        return gdtUnitId;
    }

    /**
     * Each setter only assigns its own field and touches no other.
     */
    public void setAdmobUiType(String admobUiType) {
        this.admobUiType = admobUiType;
    }

    public void setAdmobUnitId(String admobUnitId) {
        this.admobUnitId = admobUnitId;
    }

    public void setBaiduAppId(String baiduAppId) {
        this.baiduAppId = baiduAppId;
    }

    public void setBaiduUiType(String baiduUiType) {
        this.baiduUiType = baiduUiType;
    }

    public void setBaiduUnitId(String baiduUnitId) {
        this.baiduUnitId = baiduUnitId;
    }

    public void setDfpHKUnitId(String dfpHKUnitId) {
        this.dfpHKUnitId = dfpHKUnitId;
    }

    public void setDfpMOUnitId(String dfpMOUnitId) {
        this.dfpMOUnitId = dfpMOUnitId;
    }

    public void setDfpTwUnitId(String dfpTwUnitId) {
        this.dfpTwUnitId = dfpTwUnitId;
    }

    public void setDfpUnitId(String dfpUnitId) {
        this.dfpUnitId = dfpUnitId;
    }

    public void setGdtAppId(String gdtAppId) {
        this.gdtAppId = gdtAppId;
    }

    public void setGdtUiType(String gdtUiType) {
        this.gdtUiType = gdtUiType;
    }

    public void setGdtUnitId(String gdtUnitId) {
        this.gdtUnitId = gdtUnitId;
    }
}
