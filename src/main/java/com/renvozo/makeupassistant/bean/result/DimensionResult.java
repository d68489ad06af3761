package com.renvozo.makeupassistant.bean.result;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * Scores of the facial report's dimension chart.
 */
public class DimensionResult extends BaseBean {

    private float blood_circulation;
    private float saccharification;
    private float actinic_force;
    private float water_retention;
    private float sun_damage_resistance;
    private float acne;

    public float getBlood_circulation() {
        return blood_circulation;
    }

    public void setBlood_circulation(float blood_circulation) {
        this.blood_circulation = blood_circulation;
    }

    public float getSaccharification() {
        return saccharification;
    }

    public void setSaccharification(float saccharification) {
        this.saccharification = saccharification;
    }

    public float getActinic_force() {
        return actinic_force;
    }

    public void setActinic_force(float actinic_force) {
        this.actinic_force = actinic_force;
    }

    public float getWater_retention() {
        return water_retention;
    }

    public void setWater_retention(float water_retention) {
        this.water_retention = water_retention;
    }

    public float getSun_damage_resistance() {
        return sun_damage_resistance;
    }

    public void setSun_damage_resistance(float sun_damage_resistance) {
        this.sun_damage_resistance = sun_damage_resistance;
    }

    public float getAcne() {
        return acne;
    }

    public void setAcne(float acne) {
        this.acne = acne;
    }
}
