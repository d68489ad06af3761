/*
 * One efficacy recommendation inside SceneDetectorReportBean: a description plus a list of key
 * ingredients, whose list reference is returned and stored as is, without copying.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

import java.util.List;

public class SkinDetectorReportEfficacity extends BaseBean {

    private String efficacy;// 功效描述
    private List<String> ingredient;// 关键成分


    public String getEfficacy() {
        return efficacy;
    }

    public List<String> getIngredient() {
        return ingredient;
    }

    public void setEfficacy(String efficacy) {
        this.efficacy = efficacy;
    }

    public void setIngredient(List<String> ingredient) {
        this.ingredient = ingredient;
    }


}
