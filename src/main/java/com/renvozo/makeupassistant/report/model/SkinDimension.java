/*
 * Names seven skin measures, each carrying a fixed display label that getName returns.
 */
package com.renvozo.makeupassistant.report.model;

public enum SkinDimension {
    skin_water("含水量"),
    skin_oil("含油量"),
    skin_blackhead("黑头"),
    skin_wrinkle("紧致度"),
    skin_pore("细滑度"),
    skin_sensitive("敏感度"),
    skin_evenness("匀净度");


    private String mName;

    SkinDimension(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
