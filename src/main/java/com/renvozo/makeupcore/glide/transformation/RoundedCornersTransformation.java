package com.renvozo.makeupcore.glide.transformation;

// SKELETON
public class RoundedCornersTransformation {
}
