package com.renvozo.makeupselfie.camera.customconcrete;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;

/**
 * A saved look in the manager list, with whether it is ticked for deletion.
 */
public class ConcreteItem {
    private final CustomMakeupConcrete concrete;
    private boolean checked;

    public ConcreteItem(CustomMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public CustomMakeupConcrete getConcrete() {
        return concrete;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
