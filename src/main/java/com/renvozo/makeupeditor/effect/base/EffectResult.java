package com.renvozo.makeupeditor.effect.base;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;

import java.util.List;

/**
 * items stays null until setItems is called and holds the list passed in; dataLost defaults to
 * false.
 */
public class EffectResult {

    private List<ARPlistDataBase> items;

    private boolean dataLost;

    public List<ARPlistDataBase> getItems() {

        return items;
    }

    public void setItems(List<ARPlistDataBase> items) {

        this.items = items;
    }

    public void setDataLost(boolean dataLost) {

        this.dataLost = dataLost;
    }

    public boolean isDataLost() {

        return dataLost;
    }
}
