package com.renvozo.makeupsenior.saveshare.ecommerce.bean;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * One product recommended for a makeup.
 */
public class RecommendProductBean extends BaseBean {
    private String product_id;
    private String category_id;
    private String product_name;
    private String price;
    private String image;
    private String url;

    public String getProduct_id() {
        return product_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
