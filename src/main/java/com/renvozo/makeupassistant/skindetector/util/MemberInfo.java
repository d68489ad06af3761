package com.renvozo.makeupassistant.skindetector.util;

import java.io.Serializable;

/**
 * A family member whose skin the detector measures: id from the server, name, sex (1 man,
 * 2 woman) and whether it is the default member (1) or not (0).
 */
public class MemberInfo implements Serializable {

    private int id;
    private String name;
    private int sex;
    private int is_default;

    public MemberInfo() {
    }

    public MemberInfo(String name, int sex, int is_default) {
        this.name = name;
        this.sex = sex;
        this.is_default = is_default;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    @Override
    public String toString() {
        return "MemberInfo{id=" + id + ", name=" + name + ", sex=" + sex + ", is_default=" + is_default + "}";
    }
}
