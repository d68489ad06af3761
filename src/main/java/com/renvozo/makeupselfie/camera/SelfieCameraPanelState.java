package com.renvozo.makeupselfie.camera;

/**
 * Which bottom panel of the selfie camera is open.
 */
public enum SelfieCameraPanelState {
    NONE,
    BEAUTY,
    THEME,
    PART_MATERIAL
}
