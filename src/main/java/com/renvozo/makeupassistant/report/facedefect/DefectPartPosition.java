package com.renvozo.makeupassistant.report.facedefect;

/**
 * The tabs of the face defect screen: each defect overlay and the original photo, with the tab
 * title.
 */
public enum DefectPartPosition {
    ACE("痘痘"),
    FLECK("色斑"),
    BLACK_HEAD("黑头"),
    WRINKLE("皱纹"),
    BLACK_EYE("黑眼圈"),
    SKIN_ORIGINAL("原图");

    private final String name;

    DefectPartPosition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
