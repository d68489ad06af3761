/*
 * Abstract receiver of ConnectorHelper results; type picks which failures it gets, and 0 means
 * all.
 */
package com.renvozo.mobile.emma.utils;

public abstract class DataListener {
    public final int type;

    public DataListener(int type) {
        this.type = type;
    }

    abstract public void onFailure();

    abstract public void onDataReceived(String token, int type);

}
