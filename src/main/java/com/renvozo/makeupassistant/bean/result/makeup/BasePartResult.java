package com.renvozo.makeupassistant.bean.result.makeup;

import com.renvozo.makeupcore.bean.BaseBean;
import java.util.List;

/**
 * One analysed part of the makeup report: its names for the list and title, tags, summary and suggestion.
 */
public class BasePartResult extends BaseBean {

    private String partName;
    private String partTitleName;
    private List<String> tags;
    private String summary;
    private String suggest;

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getPartTitleName() {
        return partTitleName;
    }

    public void setPartTitleName(String partTitleName) {
        this.partTitleName = partTitleName;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
}
