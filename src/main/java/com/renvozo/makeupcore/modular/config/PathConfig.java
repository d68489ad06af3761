package com.renvozo.makeupcore.modular.config;

// SKELETON
public class PathConfig {
}
