/*
 * A class with no fields or methods; its instances carry no data.
 */
package com.renvozo.makeupeditor.material.thememakeup.holder;

public class EmptyHolder {
}
