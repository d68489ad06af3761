package com.renvozo.makeupassistant.bean.result.makeup;

import com.renvozo.makeupcore.bean.BaseBean;
import java.util.List;

/**
 * Skin part (concealer) of the report: quality, colour, age, tags, questions, suggestion and picture.
 */
public class SkinPartResult extends BaseBean {

    private String skin_quality;
    private String skin_color;
    private String skin_age;
    private List<String> tags;
    private List<String> question;
    private String summary;
    private String suggest;
    private String pic;

    public String getSkin_quality() {
        return skin_quality;
    }

    public void setSkin_quality(String skin_quality) {
        this.skin_quality = skin_quality;
    }

    public String getSkin_color() {
        return skin_color;
    }

    public void setSkin_color(String skin_color) {
        this.skin_color = skin_color;
    }

    public String getSkin_age() {
        return skin_age;
    }

    public void setSkin_age(String skin_age) {
        this.skin_age = skin_age;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getQuestion() {
        return question;
    }

    public void setQuestion(List<String> question) {
        this.question = question;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
