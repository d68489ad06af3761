/*
 * Plist data with no parameters of its own; applyParams sends only the base face ids and
 * visibility.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

public class EraserPlistData extends ARPlistDataBase {

    @Override
    protected void applyChanges() {
    }
}
