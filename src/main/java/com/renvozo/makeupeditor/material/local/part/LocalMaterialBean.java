package com.renvozo.makeupeditor.material.local.part;

/**
 * One built-in material as the bundled JSON describes it; the field names are the JSON keys.
 */
public class LocalMaterialBean {
    private String ID;
    private String StaticsID;
    private String CoverColor;
    private String Icon;
    private String Title_zh;
    private String Title_tw;
    private String Title_en;

    public String getID() {
        return ID;
    }

    public String getStaticsID() {
        return StaticsID;
    }

    public String getCoverColor() {
        return CoverColor;
    }

    public String getIcon() {
        return Icon;
    }

    public String getTitle_zh() {
        return Title_zh;
    }

    public String getTitle_tw() {
        return Title_tw;
    }

    public String getTitle_en() {
        return Title_en;
    }
}
