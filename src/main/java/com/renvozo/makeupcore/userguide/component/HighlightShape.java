package com.renvozo.makeupcore.userguide.component;

// SKELETON
public class HighlightShape {
}
