package com.renvozo.makeupcore.modular.preference;

// SKELETON
public class ModularPaths {
}
