/*
 * Holds a set of classes and tells whether a given class is exactly one of them, by identity
 * rather than by subtype; a null array matches nothing.
 */
package com.renvozo.makeupcore.modular.util;

import android.support.annotation.NonNull;

public class ClassFilter {
    private Class[] types;

    public ClassFilter(Class... types) {
        this.types = types;
    }

    public boolean containsType(@NonNull Class clazz) {
        if (types != null) {
            for (Class type : types) {
                if (clazz == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
