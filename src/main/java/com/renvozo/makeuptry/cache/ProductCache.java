/*
 * Manages products, their color, shape and eyebrow rows, and the ProductTypeMix rows that link a
 * product id to a ProductTypeConstant value, all in the greenDAO store. Type lists load the links
 * and follow each link's product relation, while category lists query the product table directly.
 * Writes are static synchronized methods that share the class lock, and reads take no lock.
 * replaceTypeProducts saves the products before it builds the links, so each link gets a stored
 * product id.
 */
package com.renvozo.makeuptry.cache;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.EyeBrow;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.bean.ProductTypeMix;
import com.renvozo.makeupcore.bean.dao.EyeBrowDao;
import com.renvozo.makeupcore.bean.dao.ProductColorDao;
import com.renvozo.makeupcore.bean.dao.ProductDao;
import com.renvozo.makeupcore.bean.dao.ProductShapeDao;
import com.renvozo.makeupcore.bean.dao.ProductTypeMixDao;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeuptry.bean.ProductTypeConstant;
import com.renvozo.makeuptry.tryhome.cache.TryHomeCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class ProductCache {



    /**
     * 获取特定类型或品类下的所有产品，可控制查询条数
     *
     * @param typeConstant {@link ProductTypeConstant}
     * @param limit        默认 -1 不加限制
     * @return {@link List<Product>}
     */
    public static List<Product> listByTypeLimited(@NonNull ProductTypeConstant typeConstant, int limit) {
        List<ProductTypeMix> list;
        // Only a positive limit is applied, so limit 5 returns at most five products, while 0 or
        // -1 returns every link of the type.
        if (limit > 0) {
            list = createTypeLinkQuery().where(ProductTypeMixDao.Properties.TypeId.eq(typeConstant.getValue())).limit(limit).list();
        } else {
            list = createTypeLinkQuery().where(ProductTypeMixDao.Properties.TypeId.eq(typeConstant.getValue())).list();
        }

        List<Product> products = new ArrayList<>();
        for (ProductTypeMix productType : list) {
            // A link whose product row no longer exists can add a null entry, and
            // listByTypeAndCategory skips such entries.
            products.add(productType.getProduct());
        }
        return products;
    }

    public static List<Product> listByTypeAndCategory(@NonNull ProductTypeConstant typeConstant, String category) {
        List<Product> products = new ArrayList<>();
        // The filtering is done in memory after loading every product of the type, so the cost
        // follows the size of the whole type list.
        List<Product> list = ProductCache.listByTypeLimited(typeConstant, -1);
        for (Product product : list) {
            // category must be non-null because equals is called on it, and products with a
            // different or null category id are dropped.
            if (product != null && category.equals(product.getCategory_id())) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * 获取某一品类下的产品列表
     *
     * @param category_id 品类 id
     */
    public static List<Product> listByCategoryId(String category_id) {
        return createQuery().where(ProductDao.Properties.Brand_id.eq(category_id))
                .orderAsc(ProductDao.Properties.InsertOrder).list();
    }

    public static List<Product> listByCategoryAndBrand(String category_id, String brand_id) {
        return createQuery()
                .where(ProductDao.Properties.Brand_id.eq(category_id),
                        ProductDao.Properties.Category_id.eq(brand_id))
                .orderAsc(ProductDao.Properties.InsertOrder)
                .list();
    }

    /*  增删改公共方法 */
    synchronized public static void clearAll() {
        // Wipes the products and their colors, shapes, types and links, then brand categories,
        // brands, banners, subjects and try-home data; BrandCategoryCache.clearAll takes that
        // class's lock while this one is held.
        MakeupDaoManager.getProductDao().deleteAll();
        MakeupDaoManager.getProductColorDao().deleteAll();
        MakeupDaoManager.getProductShapeDao().deleteAll();
        MakeupDaoManager.getProductTypeDao().deleteAll();
        MakeupDaoManager.getProductTypeMixDao().deleteAll();
        BrandCategoryCache.clearAll();
        MakeupDaoManager.getBrandDao().deleteAll();
        MakeupDaoManager.clearTryMakeupBanners();
        MakeupDaoManager.getSubjectDao().deleteAll();
        TryHomeCache.clearAll();
    }

    public synchronized static void deleteProduct(long productId) {
        // An unknown id removes nothing. Otherwise only the product row and its type links go, and
        // colors, shapes and eyebrows are left to their own delete methods.
        Product product = findById(productId);
        if (product != null) {
            MakeupDaoManager.getProductDao().delete(product);
            List<ProductTypeMix> links = createTypeLinkQuery().where(ProductTypeMixDao.Properties.ProductId.eq
                    (productId)).list();
            if (links != null && !links.isEmpty()) {
                MakeupDaoManager.getProductTypeMixDao().deleteInTx(links);
            }
        }
    }

    synchronized public static void saveProduct(Product product) {
        MakeupDaoManager.getProductDao().insertOrReplace(product);
    }

    public synchronized static void deleteTypeLinks(@NonNull ProductTypeConstant typeConstant) {
        List<ProductTypeMix> links = createTypeLinkQuery()
                .where(ProductTypeMixDao.Properties.TypeId.eq(typeConstant.getValue()))
                .list();
        for (ProductTypeMix link : links) {
            // Every link of the type is removed, and the linked products stay stored.
            MakeupDaoManager.getProductTypeMixDao().delete(link);
        }
    }

    /**
     * Removes only the type's links to products of the category; the products stay stored.
     */
    public synchronized static void deleteTypeLinks(@NonNull ProductTypeConstant typeConstant, @NonNull String category) {
        List<ProductTypeMix> links = createTypeLinkQuery()
                .where(ProductTypeMixDao.Properties.TypeId.eq(typeConstant.getValue()))
                .list();
        for (ProductTypeMix link : links) {
            // Links with no resolvable product are kept, since their category cannot be checked.
            if (link.getProduct() != null && category.equals(link.getProduct().getCategory_id())) {
                MakeupDaoManager.getProductTypeMixDao().delete(link);
            }
        }
    }

    /**
     * A null or empty list does nothing. Links already stored for the type remain, so a full swap
     * needs deleteTypeLinks beforehand.
     */
    public synchronized static void replaceTypeProducts(@NonNull ProductTypeConstant constant, @NonNull List<Product> products) {
        if (!ListUtils.isEmpty(products)) {
            final long typeId = constant.getValue();

            // Products are stored first because each link reads item.getId(), and greenDAO writes
            // the row key back into the entity when it inserts.
            saveProducts(products);



            List<ProductTypeMix> linkList = new ArrayList<>();
            for (Product item : products) {
                ProductTypeMix link = new ProductTypeMix();
                link.setProductId(item.getId());
                link.setTypeId(typeId);
                linkList.add(link);
            }
            if (!ListUtils.isEmpty(linkList)) {
                MakeupDaoManager.getProductTypeMixDao().insertOrReplaceInTx(linkList);
            }
        }
    }

    public synchronized static void deleteColorsOf(Long productId) {
        Property property = ProductColorDao.Properties.Pid;
        ProductColorDao dao = MakeupDaoManager.getProductColorDao();
        List<ProductColor> localItems = dao.queryBuilder().where(property.eq(productId)).list();
        dao.deleteInTx(localItems);
    }

    public synchronized static void saveProducts(List<Product> products) {
        if (products != null && !products.isEmpty()) {
            // The batch is upserted in one transaction, so a product already stored under the same
            // id is overwritten rather than duplicated.
            MakeupDaoManager.getProductDao().insertOrReplaceInTx(products);
        }
    }

    public static Product findById(long productId) {
        List<Product> result = createQuery().where(ProductDao.Properties.Id.eq(productId)).list();

        // The id is the key, so at most one row matches, and an unknown id gives null.
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    private static QueryBuilder<Product> createQuery() {
        return MakeupDaoManager.getProductDao().queryBuilder();
    }

    public synchronized static void deleteByCategoryId(String categoryId) {
        // This bulk delete by the Brand_id column leaves Product objects that were already loaded
        // cached in the DAO session.
        createQuery().where(ProductDao.Properties.Brand_id.eq(categoryId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public synchronized static void saveColors(List<ProductColor> colors) {
        if (colors != null && !colors.isEmpty()) {
            MakeupDaoManager.getProductColorDao().insertOrReplaceInTx(colors);
        }
    }

    private static QueryBuilder<ProductColor> createColorQuery() {
        return MakeupDaoManager.getProductColorDao().queryBuilder();
    }

    public synchronized static void saveShapes(List<ProductShape> shapes) {
        if (shapes != null && !shapes.isEmpty()) {
            MakeupDaoManager.getProductShapeDao().insertOrReplaceInTx(shapes);
        }
    }

    public static boolean isDownloaded(long productId) {
        List<Product> list = createQuery().where(ProductDao.Properties.Id.eq(productId)).list();

        // Any result other than exactly one row reports false, so an unknown id returns false.
        return list.size() == 1 ? list.get(0).getDownloaded() : false;
    }

    /**
     * Sorted by id ascending.
     */
    public static List<ProductColor> listColors(long productId) {
        return createColorQuery().where(ProductColorDao.Properties.Pid.eq(productId))
                .orderAsc(ProductColorDao.Properties.Id).list();
    }

    private static QueryBuilder<ProductTypeMix> createTypeLinkQuery() {
        return MakeupDaoManager.getProductTypeMixDao().queryBuilder();
    }

    public synchronized static void saveEyeBrows(List<EyeBrow> eyeBrows) {
        if (eyeBrows != null && !eyeBrows.isEmpty()) {
            MakeupDaoManager.getEyeBrowDao().insertOrReplaceInTx(eyeBrows);
        }
    }


    public static List<ProductShape> listShapes(long productId) {
        // No order is set here, unlike listColors.
        return createShapeQuery().where(ProductShapeDao.Properties.P_id.eq(productId)).list();
    }

    private static QueryBuilder<ProductShape> createShapeQuery() {
        return MakeupDaoManager.getProductShapeDao().queryBuilder();
    }

    /**
     * Removes every shape whose p_id equals productId.
     */
    public synchronized static void deleteShapesOf(long productId) {
        Property property = ProductShapeDao.Properties.P_id;
        ProductShapeDao dao = MakeupDaoManager.getProductShapeDao();
        List<ProductShape> localItems = dao.queryBuilder().where(property.eq(productId)).list();
        dao.deleteInTx(localItems);
    }

    /**
     * Removes every eyebrow row whose p_id equals productId.
     */
    public synchronized static void deleteEyeBrowsOf(long productId) {
        Property property = EyeBrowDao.Properties.P_id;
        EyeBrowDao dao = MakeupDaoManager.getEyeBrowDao();
        List<EyeBrow> localItems = dao.queryBuilder().where(property.eq(productId)).list();
        dao.deleteInTx(localItems);
    }
}
