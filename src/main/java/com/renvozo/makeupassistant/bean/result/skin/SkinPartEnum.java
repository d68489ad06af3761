/*
 * Maps the string key of a skin report entry to a part constant, and falls back to NONE when no
 * constant's key matches.
 */
package com.renvozo.makeupassistant.bean.result.skin;

public enum SkinPartEnum {
    NONE(""),
    QUALITY("skin_quality"),
    BLACKHEAD("blackhead"),
    DARK_CIRCLE("dark_circle"),
    PORE("pore"),
    SPOT("spot"),
    WRINKLE("wrinkle"),
    ACNE("acne");

    private String key;

    SkinPartEnum(String key) {
        this.key = key;
    }

    /**
     * Scans every constant in declaration order; a null or unknown key matches none of them and
     * yields NONE.
     */
    public static SkinPartEnum getPartName(String key) {
        for (SkinPartEnum part : SkinPartEnum.values()) {
            if (part.getKey().equals(key)) {
                return part;
            }
        }
        return SkinPartEnum.NONE;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
