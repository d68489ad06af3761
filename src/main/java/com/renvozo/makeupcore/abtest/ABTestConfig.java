package com.renvozo.makeupcore.abtest;

// SKELETON
public class ABTestConfig {
}
