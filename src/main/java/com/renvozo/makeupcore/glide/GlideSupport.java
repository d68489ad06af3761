package com.renvozo.makeupcore.glide;

// SKELETON
public class GlideSupport {
}
