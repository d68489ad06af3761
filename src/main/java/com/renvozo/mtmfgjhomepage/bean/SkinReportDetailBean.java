/*
 * Holds one skin report record as plain fields with getters and setters and no other logic. Every
 * field is an int except report_id, which is a String, and the class extends BaseBean.
 */
package com.renvozo.mtmfgjhomepage.bean;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * Unset int fields read as 0 and report_id reads as null, so a 0 cannot be told apart from a value
 * that was never set.
 */
public class SkinReportDetailBean extends BaseBean {

    private int black_head;
    /**
     * create_time and date are 32-bit ints, so they cannot hold any value above 2147483647.
     */
    private int create_time;
    private int date;
    private int id;
    private int member_id;
    private int oil;
    /**
     * The only non-numeric identifier; it is held separately from the int id.
     */
    private String report_id;
    private int sensitive;
    private int skin;
    private int smooth;
    private int status;
    private int tight;
    private int total;
    private int uid;
    private int water;

    public int getBlack_head() {
        return black_head;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public int getMember_id() {
        return member_id;
    }

    public int getOil() {
        return oil;
    }

    public String getReport_id() {
        return report_id;
    }

    public int getSensitive() {
        return sensitive;
    }

    public int getSkin() {
        return skin;
    }

    public int getSmooth() {
        return smooth;
    }

    public int getStatus() {
        return status;
    }

    public int getTight() {
        return tight;
    }

    public int getTotal() {
        return total;
    }

    public int getUid() {
        return uid;
    }

    public int getWater() {
        return water;
    }

    /**
     * Like every setter here, this stores the value as given, with no range or sign check.
     */
    public void setBlack_head(int black_head) {
        this.black_head = black_head;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public void setOil(int oil) {
        this.oil = oil;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public void setSensitive(int sensitive) {
        this.sensitive = sensitive;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public void setSmooth(int smooth) {
        this.smooth = smooth;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTight(int tight) {
        this.tight = tight;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWater(int water) {
        this.water = water;
    }
}
