package com.renvozo.makeupcore.userguide.base;

// SKELETON
public class GuideAnimation {
}
