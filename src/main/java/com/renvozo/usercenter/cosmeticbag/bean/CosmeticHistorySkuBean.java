package com.renvozo.usercenter.cosmeticbag.bean;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * One product tried at a visit.
 */
public class CosmeticHistorySkuBean extends BaseBean {
    private String pid;
    private String cid;
    private String brandName;
    private String name;
    private String colorName;
    private String coin;
    private String price;
    private String picture;
    private String url;

    public String getPid() {
        return pid;
    }

    public String getCid() {
        return cid;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getName() {
        return name;
    }

    public String getColorName() {
        return colorName;
    }

    public String getCoin() {
        return coin;
    }

    public String getPrice() {
        return price;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }
}
