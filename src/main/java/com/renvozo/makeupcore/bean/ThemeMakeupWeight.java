package com.renvozo.makeupcore.bean;

/**
 * The weight by which a theme makeup is picked at random.
 */
public class ThemeMakeupWeight {

    private String id;
    private int weight;

    public ThemeMakeupWeight() {
    }

    public ThemeMakeupWeight(String id, int weight) {
        this.id = id;
        this.weight = weight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
