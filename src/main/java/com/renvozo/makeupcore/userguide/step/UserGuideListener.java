package com.renvozo.makeupcore.userguide.step;

/** Told when a user guide goes away. */
public interface UserGuideListener {
    void onDismiss();
}
