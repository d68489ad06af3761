/*
 * Carries two boolean flags set together by the constructor; the no-argument constructor leaves
 * both false.
 */
package com.renvozo.makeupeditor.material.thememakeup.holder;

public class FlagHolder {
    private boolean flagOne;
    private boolean flagTwo;

    public FlagHolder() {
    }

    public FlagHolder(boolean flagOne, boolean flagTwo) {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    public boolean getFlagTwo() {
        return flagTwo;
    }
}
