/*
 * A mutable integer pair with value equality on x and y.
 */
package com.renvozo.library.flycamera;

public class IntPoint {
    public int x = 0;
    public int y = 0;

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "EqualsDoesntCheckParameterClass"})
    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so null gives false and a subclass instance with the same coordinates
        // is equal.
        if (o instanceof IntPoint) {
            IntPoint i = (IntPoint) o;
            return x == i.x && y == i.y;
        }
        return false;
    }
}
