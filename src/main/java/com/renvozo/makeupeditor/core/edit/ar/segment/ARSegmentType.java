package com.renvozo.makeupeditor.core.edit.ar.segment;

/**
 * Segmentations the AR kernel can run; the order is the priority among active ones.
 */
public enum ARSegmentType {
    HAIR,
    BODY,
    SKY
}
