package com.renvozo.makeupcore.userguide.step;

// SKELETON
public interface UserGuideListener {
}
