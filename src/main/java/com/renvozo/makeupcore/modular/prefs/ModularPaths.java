package com.renvozo.makeupcore.modular.prefs;

// SKELETON
public class ModularPaths {
}
