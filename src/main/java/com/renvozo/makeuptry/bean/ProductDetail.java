package com.renvozo.makeuptry.bean;

import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;

import java.util.List;

/** A try-on product's detail as the server sends it: its fields, colours and shapes. */
public class ProductDetail {
    private long id;
    private String name;
    private String brand_id;
    private String brand_name;
    private String brand_logo;
    private String category_id;
    private String default_pic;
    private String taobao_id;
    private String price;
    private String coin;
    private String md5;
    private String zipurl;
    /** The app versions this product works with. */
    private int maxversion;
    private int minversion;
    private List<ProductColor> colors;
    private List<ProductShape> eyebrows;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getDefault_pic() {
        return default_pic;
    }

    public String getTaobao_id() {
        return taobao_id;
    }

    public String getPrice() {
        return price;
    }

    public String getCoin() {
        return coin;
    }

    public String getMd5() {
        return md5;
    }

    public String getZipurl() {
        return zipurl;
    }

    public int getMaxversion() {
        return maxversion;
    }

    public int getMinversion() {
        return minversion;
    }

    public List<ProductColor> getColors() {
        return colors;
    }

    public List<ProductShape> getEyebrows() {
        return eyebrows;
    }
}
