package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * A product recommended with a skin detector report.
 */
public class SkinProductBean extends BaseBean {

    private int id;
    private String name;
    private String pic;
    private String brand_name;
    private String brand_name_en;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_name_en() {
        return brand_name_en;
    }

    public void setBrand_name_en(String brand_name_en) {
        this.brand_name_en = brand_name_en;
    }
}
