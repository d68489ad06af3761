// Stand-in for the push SDK's init settings (outside code): holds what the app sets.
package com.renvozo.pushkit.sdk;

public class InitOptions {

    private boolean showLog;
    private String country;
    private String gid;
    private String imei;
    private String uid;
    private String flavor;

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGID(String gid) {
        this.gid = gid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }
}
