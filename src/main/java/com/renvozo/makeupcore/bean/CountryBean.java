package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * The country that the IP lookup found.
 */
public class CountryBean implements Serializable {

    private String country;

    public CountryBean() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
