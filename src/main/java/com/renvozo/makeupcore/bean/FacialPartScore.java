package com.renvozo.makeupcore.bean;

/**
 * The score of a facial feature part.
 */
public class FacialPartScore {

    private Long id;
    private String partId;
    private int score;

    public FacialPartScore() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
