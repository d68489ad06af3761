package com.renvozo.makeupcore.glide;

// SKELETON
public interface GlideLoadListener {
}
