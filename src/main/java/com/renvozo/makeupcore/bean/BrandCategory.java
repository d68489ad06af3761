package com.renvozo.makeupcore.bean;

import java.util.List;

/**
 * A product category of a brand.
 */
public class BrandCategory {

    private Long id;
    private Integer category_id;
    private String category_name;
    private String brand_id;
    private int sort;
    /** The products of the category, as the server sends them. */
    private List<Product> pro_list;

    public BrandCategory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<Product> getPro_list() {
        return pro_list;
    }

    public void setPro_list(List<Product> pro_list) {
        this.pro_list = pro_list;
    }
}
