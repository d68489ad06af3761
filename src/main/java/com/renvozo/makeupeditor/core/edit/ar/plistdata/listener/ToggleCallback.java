/*
 * Contract for a visitor that receives one layer per handle call, with reset and release hooks.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata.listener;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;

public interface ToggleCallback {
    void reset();

    void handle(ARPlistDataBase plistDataBase);

    void release();
}
