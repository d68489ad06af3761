/*
 * Holds five int values for one record, set together by the constructor and changed one at a time
 * by the setters. No range or sign checks are made, so any int, negative or zero included, is
 * stored and returned exactly as given.
 */
package com.renvozo.makeupassistant.bean;

public class AcneBean {
    private int number;
    private int acne;
    private int mark;
    private int papule;
    private int tophus;

    public AcneBean(int number, int acne, int mark, int papule, int tophus) {
        this.number = number;
        this.acne = acne;
        this.mark = mark;
        this.papule = papule;
        this.tophus = tophus;
    }

    public int getAcne() {
        return acne;
    }

    public int getMark() {
        return mark;
    }

    public int getNumber() {
        return number;
    }

    public int getPapule() {
        return papule;
    }

    public int getTophus() {
        return tophus;
    }

    public void setAcne(int acne) {
        this.acne = acne;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPapule(int papule) {
        this.papule = papule;
    }

    public void setTophus(int tophus) {
        this.tophus = tophus;
    }
}
