package com.renvozo.mtcpdownload.db;

import android.content.Context;

/**
 * 管理DB，单例类
 *
 *
 * @see DBOpenHelper
 */
public class DbManager {

    private static volatile DbManager instance;
    private DBOpenHelper helper;

    private DbManager(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * Double-checked locking on a volatile field. Only the first caller's context builds the
     * helper, and contexts passed later are ignored.
     */
    public static DbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager(context);
                }
            }
        }
        return instance;
    }

    public DBOpenHelper getHelper() {
        return helper;
    }
}
