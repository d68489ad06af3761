/*
 * Links a product id to a type id and resolves the product lazily. getProduct loads it through the
 * attached session's ProductDao and caches it together with the key it was loaded for, so a later
 * change of productId triggers a fresh load. attach must run before the first getProduct call, or
 * that call throws a DaoException.
 */
package com.renvozo.makeupcore.bean;

import com.renvozo.makeupcore.bean.dao.MakeupDaoSession;
import com.renvozo.makeupcore.bean.dao.ProductDao;
import com.renvozo.makeupcore.bean.dao.ProductTypeMixDao;

import org.greenrobot.greendao.DaoException;

public class ProductTypeMix {

    private Long id;

    private Long productId;

    private Long typeId;


    private Product product;

    public ProductTypeMix(Long id, Long productId, Long typeId) {
        this.id = id;
        this.productId = productId;
        this.typeId = typeId;
    }

    public ProductTypeMix() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }


    /** called by internal mechanisms, do not call yourself. */
    public void attach(MakeupDaoSession daoSession){
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getProductTypeMixDao() : null;
    }

    private transient MakeupDaoSession daoSession;

    private transient ProductTypeMixDao myDao;



    /**
     * The productId the cached product was loaded for; null means nothing is cached yet.
     */
    private transient Long product__resolvedKey;

    /**
     * To-one relationship, resolved on first access.
     */
    public Product getProduct() {
        Long __key = this.productId;
        // Reloads when nothing is cached or productId has changed, for example cached for 5 and
        // now 7; a null productId leaves the resolved key null, so each call loads again.
        if (product__resolvedKey == null || !product__resolvedKey.equals(__key)) {
            final MakeupDaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductDao targetDao = daoSession.getProductDao();
            Product productNew = targetDao.load(__key);
            // The load runs outside the lock; the lock only makes product and its key update
            // together.
            synchronized (this) {
                product = productNew;
                product__resolvedKey = __key;
            }
        }
        return product;
    }
}
