/*
 * Wraps a long id fixed at construction, exposed through a read-only getter.
 */
package com.renvozo.makeuptry.holder;

/**
 * <b>功能描述：</b>id包裹类
 * <br>
 *
 */
public class IdHolder {
    private long id;

    public IdHolder(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
