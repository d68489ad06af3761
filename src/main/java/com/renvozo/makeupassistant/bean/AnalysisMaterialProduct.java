package com.renvozo.makeupassistant.bean;

import java.io.Serializable;

/**
 * A product the analysis recommends, as the server sends it.
 */
public class AnalysisMaterialProduct implements Serializable {

    private String product_id;
    private String pro_uuid;
    private String color_uuid;
    private String category_id;
    private String brand_id;
    private String brand_name;
    private String name;
    private String pic;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPro_uuid() {
        return pro_uuid;
    }

    public void setPro_uuid(String pro_uuid) {
        this.pro_uuid = pro_uuid;
    }

    public String getColor_uuid() {
        return color_uuid;
    }

    public void setColor_uuid(String color_uuid) {
        this.color_uuid = color_uuid;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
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
}
