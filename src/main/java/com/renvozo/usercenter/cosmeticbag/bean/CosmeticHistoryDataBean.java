package com.renvozo.usercenter.cosmeticbag.bean;

import com.renvozo.makeupcore.bean.BaseBean;
import java.util.List;

/**
 * One visit to a store's makeup mirror: when ("yyyy-MM-dd"), where, and the products tried.
 */
public class CosmeticHistoryDataBean extends BaseBean {
    private String time;
    private String customer;
    private String storeAddress;
    private String lbsUrl;
    private List<CosmeticHistorySkuBean> skus;

    public String getTime() {
        return time;
    }

    public String getCustomer() {
        return customer;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getLbsUrl() {
        return lbsUrl;
    }

    public List<CosmeticHistorySkuBean> getSkus() {
        return skus;
    }
}
