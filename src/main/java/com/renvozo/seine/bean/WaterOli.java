/*
 * Holds one water-oil reading and its voltage as plain ints; the water-oil handler fills both from
 * an eight-byte payload and passes the object to the manager.
 */
package com.renvozo.seine.bean;

/**
 * 水油数据
 */
public class WaterOli extends BaseBean {
    private int mWaterOilValue;// 水油值
    private int mVoltageValue;// 电压值

    public int getVoltageValue() {
        return mVoltageValue;
    }

    public int getWaterOilValue() {
        return mWaterOilValue;
    }

    public void setVoltageValue(final int voltageValue) {
        this.mVoltageValue = voltageValue;
    }

    public void setWaterOilValue(final int waterOilValue) {
        this.mWaterOilValue = waterOilValue;
    }
}
