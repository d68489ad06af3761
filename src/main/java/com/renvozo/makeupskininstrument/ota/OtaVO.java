package com.renvozo.makeupskininstrument.ota;

import java.io.Serializable;

/**
 * The newest instrument firmware the server offers: its version, the zip to download and the image file inside it.
 */
public class OtaVO implements Serializable {

    private String versionCode;
    private String address;
    private String fileName;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
