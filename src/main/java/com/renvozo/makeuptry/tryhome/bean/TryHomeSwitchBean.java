package com.renvozo.makeuptry.tryhome.bean;

/** The try-on switches; try_on is "1" when try-on is on. */
public class TryHomeSwitchBean {
    private String try_on;

    public String getTryOn() {
        return try_on;
    }
}
