/*
 * The product recommendation block of SceneDetectorReportBean: a title, a suggestion text and the
 * list of recommended products, each a SkinProductBean.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

import java.util.List;

public class SkinProductRecommendBean extends BaseBean {

    private String suggest;
    private String title;
    private List<SkinProductBean> products;

    public List<SkinProductBean> getProducts() {
        // Returns the stored list, which is null when none was set.
        return products;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getTitle() {
        return title;
    }

    public void setProducts(List<SkinProductBean> products) {
        this.products = products;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
