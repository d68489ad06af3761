package com.renvozo.makeupcore.userguide.ui;

// SKELETON
public class GuideOverlay {
}
