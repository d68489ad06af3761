package com.renvozo.makeupskininstrument.bean;

import java.io.Serializable;

/**
 * Readings of one skin instrument measurement, sent to the server as JSON with these field names.
 */
public class InstrumentUploadParam implements Serializable {

    private String TEMPERATURE;
    private String HUMIDITY;
    private String PS_DATA;
    private String NOTIFY_FROM_SERVER;
    private String CONFIG_INDEX_0B;
    private String CONFIG_INDEX_0C;
    private String CONFIG_INDEX_0E;

    public String getTEMPERATURE() {
        return TEMPERATURE;
    }

    public void setTEMPERATURE(String TEMPERATURE) {
        this.TEMPERATURE = TEMPERATURE;
    }

    public String getHUMIDITY() {
        return HUMIDITY;
    }

    public void setHUMIDITY(String HUMIDITY) {
        this.HUMIDITY = HUMIDITY;
    }

    public String getPS_DATA() {
        return PS_DATA;
    }

    public void setPS_DATA(String PS_DATA) {
        this.PS_DATA = PS_DATA;
    }

    public String getNOTIFY_FROM_SERVER() {
        return NOTIFY_FROM_SERVER;
    }

    public void setNOTIFY_FROM_SERVER(String NOTIFY_FROM_SERVER) {
        this.NOTIFY_FROM_SERVER = NOTIFY_FROM_SERVER;
    }

    public String getCONFIG_INDEX_0B() {
        return CONFIG_INDEX_0B;
    }

    public void setCONFIG_INDEX_0B(String CONFIG_INDEX_0B) {
        this.CONFIG_INDEX_0B = CONFIG_INDEX_0B;
    }

    public String getCONFIG_INDEX_0C() {
        return CONFIG_INDEX_0C;
    }

    public void setCONFIG_INDEX_0C(String CONFIG_INDEX_0C) {
        this.CONFIG_INDEX_0C = CONFIG_INDEX_0C;
    }

    public String getCONFIG_INDEX_0E() {
        return CONFIG_INDEX_0E;
    }

    public void setCONFIG_INDEX_0E(String CONFIG_INDEX_0E) {
        this.CONFIG_INDEX_0E = CONFIG_INDEX_0E;
    }
}
