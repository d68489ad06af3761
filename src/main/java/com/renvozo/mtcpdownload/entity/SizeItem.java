/*
 * Holds a name and a long size, exposed only through getters.
 */
package com.renvozo.mtcpdownload.entity;

public class SizeItem {
    private String name;

    private long size;
    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
