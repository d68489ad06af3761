/*
 * Wraps one int position in a public, mutable field.
 */
package com.renvozo.makeupeditor.material.thememakeup.holder;

public class PositionHolder {
    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }
}
