package com.renvozo.makeupcore.modular.store;

// SKELETON
public class ModularPaths {
}
