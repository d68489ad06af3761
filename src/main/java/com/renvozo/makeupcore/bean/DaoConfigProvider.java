package com.renvozo.makeupcore.bean;

import com.renvozo.makeupcore.bean.dao.MakeupDaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Gives the DAO configurations (tables and columns) of the makeup database, for the schema
 * migration; the database may be null when only the configurations are read.
 */
public class DaoConfigProvider extends MakeupDaoMaster {

    public DaoConfigProvider(Database db) {
        super(db);
    }
}
