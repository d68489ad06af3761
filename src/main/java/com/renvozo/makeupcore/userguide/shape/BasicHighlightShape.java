package com.renvozo.makeupcore.userguide.shape;

// SKELETON
public class BasicHighlightShape {
}
