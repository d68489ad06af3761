package com.renvozo.makeupassistant.bean.result.skin;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * Texts of a skin report item: picture, question, nursing and conditioning advice (with what to do and what to avoid).
 */
public class SkinCommonDataBean extends BaseBean {

    private String pic;
    private String question;
    private String nursing;
    private String nursing_1;
    private String nursing_2;
    private String conditioning;
    private String conditioning_1;
    private String conditioning_2;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getNursing() {
        return nursing;
    }

    public void setNursing(String nursing) {
        this.nursing = nursing;
    }

    public String getNursing_1() {
        return nursing_1;
    }

    public void setNursing_1(String nursing_1) {
        this.nursing_1 = nursing_1;
    }

    public String getNursing_2() {
        return nursing_2;
    }

    public void setNursing_2(String nursing_2) {
        this.nursing_2 = nursing_2;
    }

    public String getConditioning() {
        return conditioning;
    }

    public void setConditioning(String conditioning) {
        this.conditioning = conditioning;
    }

    public String getConditioning_1() {
        return conditioning_1;
    }

    public void setConditioning_1(String conditioning_1) {
        this.conditioning_1 = conditioning_1;
    }

    public String getConditioning_2() {
        return conditioning_2;
    }

    public void setConditioning_2(String conditioning_2) {
        this.conditioning_2 = conditioning_2;
    }
}
