package com.renvozo.makeupcore.userguide.animation;

// SKELETON
public class SimpleGuideAnimation {
}
