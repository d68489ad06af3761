package com.renvozo.makeupcore.util;

/**
 * Marks a class whose members are read by name (JSON beans, script models): shrinking must keep
 * their names.
 */
public interface UnProguard {
}
