package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * Where a try-on product can be bought.
 */
public class TryBuyBean implements Serializable {

    private String taobao_id;
    private String official_url;

    public TryBuyBean() {
    }

    public String getTaobao_id() {
        return taobao_id;
    }

    public void setTaobao_id(String taobao_id) {
        this.taobao_id = taobao_id;
    }

    public String getOfficial_url() {
        return official_url;
    }

    public void setOfficial_url(String official_url) {
        this.official_url = official_url;
    }
}
