package com.renvozo.library.analytics.sdk.model;

public class WifiEntity {
    public long id;
    public long time;
    public String sessionId;
    public String name;
    public String bssid;

    /**
     * Leaves out bssid and id.
     */
    @Override
    public String toString() {
        return "WifiEntity{" +
                "_id=" + id +
                ", sessionId='" + sessionId + '\'' +
                ", name='" + name + '\'' +
                ", time=" + time +
                '}';
    }
}
