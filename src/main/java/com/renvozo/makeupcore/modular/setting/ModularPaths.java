package com.renvozo.makeupcore.modular.setting;

// SKELETON
public class ModularPaths {
}
