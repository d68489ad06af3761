package com.renvozo.makeupcore.userguide.core;

// SKELETON
public interface OnGuideDismissListener {
}
