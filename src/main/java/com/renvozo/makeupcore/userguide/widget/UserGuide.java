package com.renvozo.makeupcore.userguide.widget;

// SKELETON
public class UserGuide {
}
