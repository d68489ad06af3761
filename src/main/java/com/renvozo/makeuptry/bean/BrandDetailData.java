package com.renvozo.makeuptry.bean;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.BrandCategory;

import java.util.List;

/** A brand with its categories of products. */
public class BrandDetailData {
    private Brand brand;
    private List<BrandCategory> list;

    public Brand getBrand() {
        return brand;
    }

    public List<BrandCategory> getList() {
        return list;
    }
}
