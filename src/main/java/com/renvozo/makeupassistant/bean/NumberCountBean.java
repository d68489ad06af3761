package com.renvozo.makeupassistant.bean;

/**
 * A counted skin item (blackheads, spots): the number found.
 */
public class NumberCountBean {
    private int number;

    public NumberCountBean(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
