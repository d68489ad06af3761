package com.renvozo.makeupcore.userguide.step;

// SKELETON
public class UserGuideStep {
}
