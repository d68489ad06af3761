package com.renvozo.makeupcore.modular.extra;

// SKELETON
public class TryMakeupProductExtra {
}
