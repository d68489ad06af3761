package com.renvozo.makeupcore.modular.data;

// SKELETON
public class MakeupDataCache {
}
