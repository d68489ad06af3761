package com.renvozo.makeupcore.animation;

// SKELETON
public interface AnimationListenerAdapter {
}
