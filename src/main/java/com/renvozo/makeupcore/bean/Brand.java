package com.renvozo.makeupcore.bean;

/**
 * A cosmetics brand of the try-on module.
 */
public class Brand {

    private Long id;
    private long brand_id;
    private String name;
    private String logo;
    private String banner;
    private String descript;
    private int type;
    private int sort;

    public Brand() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(long brand_id) {
        this.brand_id = brand_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /** Takes the server's values, keeping the local id. */
    public void syncFromServer(Brand server) {
        if (server == null) {
            return;
        }
        brand_id = server.brand_id;
        name = server.name;
        logo = server.logo;
        banner = server.banner;
        descript = server.descript;
        type = server.type;
        sort = server.sort;
    }
}
