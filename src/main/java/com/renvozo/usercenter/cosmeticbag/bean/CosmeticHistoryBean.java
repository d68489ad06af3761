package com.renvozo.usercenter.cosmeticbag.bean;

import com.renvozo.makeupcore.bean.BaseBean;
import java.util.List;

/**
 * Answer of the try-on history request: the visits, newest first.
 */
public class CosmeticHistoryBean extends BaseBean {
    private List<CosmeticHistoryDataBean> data;

    public List<CosmeticHistoryDataBean> getData() {
        return data;
    }
}
