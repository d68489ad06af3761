package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * A product and colour that a web page asks to try on.
 */
public class TryOnBean implements Serializable {

    private String product_id;
    private String color_id;

    public TryOnBean() {
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }
}
