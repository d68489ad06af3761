package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.bean.BaseBean;

import java.util.List;

/**
 * Server answer with the theme makeup categories and the update flag of the category list.
 */
public class ThemeMakeupCategoryWrapperBean extends BaseBean {
    private String flag;
    private List<ThemeMakeupCategoryBean> data;

    public String getFlag() {
        return flag == null ? "" : flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<ThemeMakeupCategoryBean> getData() {
        return data;
    }

    public void setData(List<ThemeMakeupCategoryBean> data) {
        this.data = data;
    }
}
