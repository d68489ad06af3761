package com.renvozo.makeupassistant.bean;

/**
 * Sensitive skin result: whether the skin is sensitive (1) or not (0), and its score.
 */
public class SensitiveBean {
    private int sensitive;
    private float score;

    public SensitiveBean(int sensitive, float score) {
        this.sensitive = sensitive;
        this.score = score;
    }

    public int getSensitive() {
        return sensitive;
    }

    public float getScore() {
        return score;
    }
}
