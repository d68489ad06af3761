/*
 * Describes one device found by a scan: its name, IP address, whether it is a hotspot, and the raw
 * Wi-Fi scan result. Equality depends on the name alone.
 */
package com.renvozo.seine.bean;

import android.net.wifi.ScanResult;
import android.support.annotation.Nullable;

/**
 * 扫描获取到结果的设备
 */
public class SeineInfo extends BaseBean {
    private ScanResult mScanResult;// 扫描到的信息
    private String mName;// 设备名
    private String mAddressIp;// 设备ip地址
    private boolean mIsAddressPoint;// 是否为热点

    /**
     * Two SeineInfo objects are equal only when this name is non-null and equals the other's name,
     * whatever their addresses or scan results; a null argument or an object of another type goes
     * to the superclass.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return super.equals(o);
        }
        if (o instanceof SeineInfo) {
            return getName() != null && getName().equals(((SeineInfo) o)
                    .getName());
        }
        return super.equals(o);
    }

    public String getAddressIp() {
        return mAddressIp;
    }

    public String getName() {
        return mName;
    }

    /**
     * Stays null until setScanResult is called.
     */
    @Nullable
    public ScanResult getScanResult() {
        return mScanResult;
    }

    public boolean isAddressPoint() {
        return mIsAddressPoint;
    }

    public void setAddressIp(final String addressIp) {
        this.mAddressIp = addressIp;
    }

    public void setIsAddressPoint(final boolean isAddressPoint) {
        this.mIsAddressPoint = isAddressPoint;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    public void setScanResult(final ScanResult result) {
        this.mScanResult = result;
    }
}
