/*
 * Base class for key transforms. Subclasses must implement apply, and accept admits every key
 * unless it is overridden.
 */
package com.renvozo.library.transform;

public abstract class LongFilter {
    public boolean accept(long key) {
        return true;
    }

    public abstract long apply(long key);
}
