/*
 * Deprecated entity holding only a long id; attach links it to a session and its ProductTypeDao,
 * or clears both when given null.
 */
package com.renvozo.makeupcore.bean;

import com.renvozo.makeupcore.bean.dao.MakeupDaoSession;
import com.renvozo.makeupcore.bean.dao.ProductTypeDao;

@Deprecated
public class ProductType {

    private long id;

    public ProductType(long id) {
        this.id = id;
    }

    public ProductType() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /** called by internal mechanisms, do not call yourself. */
    public void attach(MakeupDaoSession daoSession){
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getProductTypeDao() : null;
    }

    /**
     * Transient, so the session links are skipped by Java serialization and stay unset until
     * attach runs again.
     */
    private transient MakeupDaoSession daoSession;

    private transient ProductTypeDao myDao;

}
