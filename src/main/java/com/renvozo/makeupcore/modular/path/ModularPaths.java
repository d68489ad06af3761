package com.renvozo.makeupcore.modular.path;

// SKELETON
public class ModularPaths {
}
