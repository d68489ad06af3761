/*
 * One card of a report's skin state summary, carried in the analysis_card list of
 * SceneDetectorReportBean. It holds the measure it belongs to, a text analysis, an int level and a
 * display name, with plain accessors only.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

public class SkinDetectorReportCapacity extends BaseBean {

    private String ability;// 对应皮肤检测类型
    private String commentary;// 皮肤分析
    private int level;// 等级
    private String name;// 皮肤类型


    public String getAbility() {
        return ability;
    }

    public String getCommentary() {
        return commentary;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }
}
