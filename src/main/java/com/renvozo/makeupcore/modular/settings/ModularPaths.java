package com.renvozo.makeupcore.modular.settings;

// SKELETON
public class ModularPaths {
}
