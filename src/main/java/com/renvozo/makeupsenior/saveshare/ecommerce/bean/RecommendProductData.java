package com.renvozo.makeupsenior.saveshare.ecommerce.bean;

import com.renvozo.makeupcore.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Server answer with the products of a makeup; code 0 means success.
 */
public class RecommendProductData extends BaseBean {
    private int code = -1;
    private List<RecommendProductBean> data;

    public int getCode() {
        return code;
    }

    public List<RecommendProductBean> getData() {
        return data == null ? new ArrayList<RecommendProductBean>() : data;
    }
}
