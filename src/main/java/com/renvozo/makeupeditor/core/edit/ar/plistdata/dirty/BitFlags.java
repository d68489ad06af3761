/*
 * An int bitmask that only gains bits. addFlag ORs a flag in, and hasFlag(3) is true when either
 * bit 1 or bit 2 is set.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty;

public class BitFlags {
    private int bits;

    public void addFlag(int flag) {
        bits |= flag;
    }

    public boolean hasFlag(int flag) {
        return (bits & flag) != 0;
    }
}
