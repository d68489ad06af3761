package com.renvozo.makeupcore.bean;

/**
 * A firmware upgrade of the skin detector.
 */
public class OTAUpgradeBin {

    private Long id;
    private String version_code;
    private String firmware_detecting_code;
    private String zip_url;
    private String update_text;

    public OTAUpgradeBin() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getFirmware_detecting_code() {
        return firmware_detecting_code;
    }

    public void setFirmware_detecting_code(String firmware_detecting_code) {
        this.firmware_detecting_code = firmware_detecting_code;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public String getUpdate_text() {
        return update_text;
    }

    public void setUpdate_text(String update_text) {
        this.update_text = update_text;
    }
}
