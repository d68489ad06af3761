package com.renvozo.makeupcore.modular.media;

// SKELETON
public class ModularPaths {
}
