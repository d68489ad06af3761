package com.renvozo.makeupcore.edition;

// SKELETON
public class EditionUtils {
}
