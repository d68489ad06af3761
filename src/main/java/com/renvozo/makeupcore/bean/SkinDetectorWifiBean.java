package com.renvozo.makeupcore.bean;

/**
 * A Wi-Fi network that the skin detector was connected to.
 */
public class SkinDetectorWifiBean {

    private String ssid;
    private String pasword;
    private long connectTime;

    public SkinDetectorWifiBean() {
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPasword() {
        return pasword;
    }

    public void setPasword(String pasword) {
        this.pasword = pasword;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }
}
