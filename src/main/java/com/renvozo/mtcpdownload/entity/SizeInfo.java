/*
 * Holds a name paired with one SizeItem, exposed only through getters.
 */
package com.renvozo.mtcpdownload.entity;

public class SizeInfo {
    private String   name;
    private SizeItem sizeInfo;

    public String getName() {
        return name;
    }

    public SizeItem getSizeInfo() {
        return sizeInfo;
    }
}
