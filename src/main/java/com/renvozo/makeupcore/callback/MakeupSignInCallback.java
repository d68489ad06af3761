package com.renvozo.makeupcore.callback;

// SKELETON
public interface MakeupSignInCallback {
}
