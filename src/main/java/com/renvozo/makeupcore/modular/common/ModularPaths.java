package com.renvozo.makeupcore.modular.common;

// SKELETON
public class ModularPaths {
}
