package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * A product and colour that a web page asks to try on.
 */
public class TryOnBean implements Serializable {

    private long product_id;
    private long color_id;

    public TryOnBean() {
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public long getColor_id() {
        return color_id;
    }

    public void setColor_id(long color_id) {
        this.color_id = color_id;
    }
}
