/*
 * Wraps one boolean that is fixed at construction and read with getFlag.
 */
package com.renvozo.makeupcore.modular.util;

public class BooleanHolder {
    private boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
