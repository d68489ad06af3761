package com.renvozo.makeupcore.abtest;

// SKELETON
public class AbCodeManager {
}
