package com.renvozo.makeupcore.userguide.core;

/** Told when a guide goes away. */
public interface OnGuideDismissListener {
    void onDismiss();
}
