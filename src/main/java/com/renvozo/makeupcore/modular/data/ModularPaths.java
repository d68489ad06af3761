package com.renvozo.makeupcore.modular.data;

// SKELETON
public class ModularPaths {
}
