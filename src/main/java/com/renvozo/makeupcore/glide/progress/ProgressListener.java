package com.renvozo.makeupcore.glide.progress;

// SKELETON
public interface ProgressListener {
}
