package com.renvozo.makeupassistant.report.model;

/**
 * Dimensions of the facial report chart, with the label each shows.
 */
public enum Dimension {
    blood_circulation("血液循环"),
    saccharification("抗糖化"),
    actinic_force("抗光老化"),
    water_retention("保水力"),
    sun_damage_resistance("抗晒伤"),
    acne("抗痘");

    private String mName;

    Dimension(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
