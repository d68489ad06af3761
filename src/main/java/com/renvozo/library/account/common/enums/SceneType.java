package com.renvozo.library.account.common.enums;

/**
 * Whether an account screen fills the screen or is a half-screen sheet; the type is the value the
 * requests and statistics send as scene_type.
 */
public enum SceneType {
    FULL_SCREEN("fullscreen"),
    HALF_SCREEN("halfscreen");

    private final String type;

    SceneType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
