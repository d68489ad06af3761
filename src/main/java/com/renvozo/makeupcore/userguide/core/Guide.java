package com.renvozo.makeupcore.userguide.core;

// SKELETON
public class Guide {
}
