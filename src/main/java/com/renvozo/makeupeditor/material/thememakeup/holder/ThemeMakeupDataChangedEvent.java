package com.renvozo.makeupeditor.material.thememakeup.holder;

/**
 * Posted after the AR categories and their concretes were synced and stored anew.
 */
public class ThemeMakeupDataChangedEvent {
}
