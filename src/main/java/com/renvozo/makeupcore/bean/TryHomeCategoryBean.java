package com.renvozo.makeupcore.bean;

/**
 * A category tab of the try-on home.
 */
public class TryHomeCategoryBean {

    private Long id;
    private String categoryId;
    private String categoryName;
    private Integer sort;
    private Integer next;

    public TryHomeCategoryBean() {
    }

    public TryHomeCategoryBean(Long id, String categoryId, String categoryName, Integer sort, Integer next) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.sort = sort;
        this.next = next;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getNext() {
        return next;
    }

    public void setNext(Integer next) {
        this.next = next;
    }
}
