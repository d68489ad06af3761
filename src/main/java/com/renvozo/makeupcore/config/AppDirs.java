package com.renvozo.makeupcore.config;

// SKELETON
public class AppDirs {
}
