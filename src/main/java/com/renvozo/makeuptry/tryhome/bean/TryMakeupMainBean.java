package com.renvozo.makeuptry.tryhome.bean;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.Subject;
import com.renvozo.makeupcore.bean.TryHomeCategoryBean;
import com.renvozo.makeupcore.bean.TryMakeupBanner;

import java.util.List;

/** The try-on home: banners, subjects, brands, hot products and categories. */
public class TryMakeupMainBean {
    private List<TryMakeupBanner> banner;
    private List<Subject> subject;
    private List<Brand> brand;
    private List<Product> hot;
    private List<TryHomeCategoryBean> categories;

    public List<TryMakeupBanner> getBanner() {
        return banner;
    }

    public void setBanner(List<TryMakeupBanner> banner) {
        this.banner = banner;
    }

    public List<Subject> getSubject() {
        return subject;
    }

    public void setSubject(List<Subject> subject) {
        this.subject = subject;
    }

    public List<Brand> getBrand() {
        return brand;
    }

    public void setBrand(List<Brand> brand) {
        this.brand = brand;
    }

    public List<Product> getHot() {
        return hot;
    }

    public void setHot(List<Product> hot) {
        this.hot = hot;
    }

    public List<TryHomeCategoryBean> getCategories() {
        return categories;
    }

    public void setCategories(List<TryHomeCategoryBean> categories) {
        this.categories = categories;
    }
}
