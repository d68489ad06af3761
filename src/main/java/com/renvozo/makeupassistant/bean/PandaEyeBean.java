package com.renvozo.makeupassistant.bean;

/**
 * One dark circle type found: its type code, level and on which eye it is ({left, right}, 1 when
 * found there).
 */
public class PandaEyeBean {
    private String type;
    private int level;
    private int[] position;

    public PandaEyeBean(String type, int level, int[] position) {
        this.type = type;
        this.level = level;
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int[] getPosition() {
        return position;
    }
}
