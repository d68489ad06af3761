package com.renvozo.makeupcore.converter;

// SKELETON
public class StringListConverter {
}
