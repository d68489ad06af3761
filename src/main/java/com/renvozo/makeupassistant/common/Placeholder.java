/*
 * Declares an empty public class with no fields or methods.
 */
package com.renvozo.makeupassistant.common;

public class Placeholder {
}
