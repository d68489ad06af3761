/*
 * Loads a brand's details by requesting them from the server, and falls back to local caches when
 * the request fails. load starts fetchBrand, whose anonymous DialogRequestCallback keeps one
 * result field. onParsed fills that field through parseDetail, which also rewrites the brand,
 * category and product caches, while onApiError and onException fill it from loadFromCache. The
 * hooks ending in Main then pass the field to notifyResult, which turns null into onEmpty and
 * anything else into onLoaded, so those hooks depend on running after the hooks that set the
 * field.
 */
package com.renvozo.makeuptry.brand.loader;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.BrandCategory;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeuptry.api.TryMakeupApi;
import com.renvozo.makeuptry.bean.BrandDetail;
import com.renvozo.makeuptry.bean.BrandDetailData;
import com.renvozo.makeuptry.cache.BrandCache;
import com.renvozo.makeuptry.cache.BrandCategoryCache;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.cache.ProductMerger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：品牌详情数据加载
 *
 */
public class BrandLoader {

    /**
     * notifyResult chooses between these two on each call, and a null result always leads to
     * onEmpty.
     */
    public interface BrandLoadCallback {
        /**
         * 从本地或者网络加载到
         */
        void onLoaded(@NonNull BrandResult result);

        /**
         * 加载结果为空
         */
        void onEmpty();
    }

    /**
     * 解析品牌详情, 结果入库
     */
    private BrandResult parseDetail(@NonNull BrandDetail brandDetail) {
        // brandDetail, its data and its brand must all be non-null, since they are dereferenced
        // without checks.
        BrandDetailData detailData = brandDetail.getData();
        List<BrandCategory> categories = detailData.getList();
        Brand brand = detailData.getBrand();
        long brand_id = brand.getBrand_id();
        // A server reply with no categories clears this brand's cached categories and products and
        // returns null, so the caller reports the brand as empty instead of showing stale cache.
        if (ListUtils.isEmpty(categories)) {
            //没有分类列表, 清除该品牌的缓存
            BrandCategoryCache.deleteByCategory(brand_id);
            ProductCache.deleteByCategoryId(brand_id + "");
            return null;
        } else {
            List<Product> newList = new ArrayList<>();
            List<BrandCategory> brandCategoryList = new ArrayList<>();
            // insertOrder runs across categories: with 3 products after merging the first category
            // and 2 in the second, the second list is merged starting at 3 and the running total
            // ends at 5.
            int insertOrder = 0;
            for (BrandCategory category : categories) {
                List<Product> products = category.getPro_list();
                // Categories without products are dropped from both the saved category list and
                // the result.
                if (!ListUtils.isEmpty(products)) {
                    products = ProductMerger.mergeWithInsertOrder(products, insertOrder);
                    newList.addAll(products);
                    insertOrder += products.size();
                    category.setPro_list(products);
                    brandCategoryList.add(category);
                }
            }


            // The cache is looked up by the brand id as a string; a cached brand is updated from
            // the server copy and kept, otherwise the server brand is stored as it is.
            Brand realBrand = BrandCache.findByName("" + brand_id);
            if (realBrand != null) {
                //先同步至realBrand
                realBrand.syncFromServer(brand);
            } else {
                realBrand = brand;
            }
            //更新缓存品牌
            BrandCache.save(realBrand);

            //更新缓存品牌下的分类
            BrandCategoryCache.deleteByCategory(brand_id);
            BrandCategoryCache.saveAll(brandCategoryList);

            //更新缓存的产品
            ProductCache.deleteByCategoryId(brand_id + "");
            ProductCache.saveProducts(newList);
            return new BrandResult(realBrand, newList, brandCategoryList);
        }
    }

    /**
     * 品牌详情缓存
     */
    @Nullable
    @WorkerThread
    private BrandResult loadFromCache(String brandId) {
        // Returns null when the brand was never cached, so a failure before any successful load is
        // reported as empty.
        Brand brand = BrandCache.findByName(brandId);

        if (brand == null) {
            return null;
        }
        List<Product> combineProducts = ProductCache.listByCategoryId(brandId);
        // The category cache is queried with the value from ChecksumUtil.parseId(brandId), while
        // the product lookups use the string id.
        List<BrandCategory> brandCategories = BrandCategoryCache.listByCategory(ChecksumUtil.parseId(brandId));
        Iterator<BrandCategory> iterator = brandCategories.iterator();
        // Iterator.remove drops categories with no cached products during the loop without a
        // ConcurrentModificationException; the categories that remain get their product lists
        // attached.
        while (iterator.hasNext()) {
            BrandCategory category = iterator.next();
            List<Product> products = ProductCache.listByCategoryAndBrand(brandId, String.valueOf(category.getCategory_id()));
            if (ListUtils.isEmpty(products)) {
                iterator.remove();
            } else {
                category.setPro_list(products);
            }
        }
        // If every category was dropped, the result counts as empty even though the brand itself
        // is cached.
        if (ListUtils.isEmpty(brandCategories)) {
            return null;
        }
        return new BrandResult(brand, combineProducts, brandCategories);

    }

    @UiThread
    private void notifyResult(BrandResult brandResult, @NonNull BrandLoadCallback callback) {
        if (brandResult == null) {
            callback.onEmpty();
        } else {
            callback.onLoaded(brandResult);
        }
    }

    private void fetchBrand(final String brandId, final BrandLoadCallback callback) {
        new TryMakeupApi().fetchBrandDetail(brandId, new DialogRequestCallback<BrandDetail>() {
            // Written by the non-Main hooks and read by the Main hooks of this one request; each
            // fetch creates a new callback, so separate loads keep separate results.
            private BrandResult result;

            @Override
            public void onParsed(int errorCode, @NonNull BrandDetail brandDetail) {
                super.onParsed(errorCode, brandDetail);
                // Parsing and the cache writes happen here, before onResultMain reports the
                // result.
                result = parseDetail(brandDetail);
            }

            @Override
            public void onApiError(ErrorBean errorBean) {
                super.onApiError(errorBean);
                // A server-side error falls back to whatever the cache holds for this brand.
                result = loadFromCache(brandId);
            }

            @Override
            public void onApiErrorMain(ErrorBean errorBean) {
                super.onApiErrorMain(errorBean);
                notifyResult(result, callback);
            }

            @Override
            public void onExceptionMain(APIException exception) {
                super.onExceptionMain(exception);
                notifyResult(result, callback);
            }

            @Override
            public void onResultMain(int errorCode, @NonNull BrandDetail data) {
                super.onResultMain(errorCode, data);
                notifyResult(result, callback);
            }

            @Override
            public void onException(APIException exception) {
                super.onException(exception);
                // A request exception also falls back to the cache, and onExceptionMain reports it
                // afterwards.
                result = loadFromCache(brandId);
            }
        });
    }

    /**
     * 加载品牌详情数据
     *
     * @param brandId  品牌ID
     * @param callback 加载回调
     */
    public void load(String brandId, @NonNull BrandLoadCallback callback) {
        // Goes to the network first; the cache is read only from the error hooks.
        fetchBrand(brandId, callback);
    }

    /**
     * Built only within this package; the getters return the stored brand and lists without
     * copying them.
     */
    public static class BrandResult {
        Brand brand;
        List<Product> products;
        List<BrandCategory> categories;

        BrandResult(Brand brand, List<Product> products, List<BrandCategory> categories) {
            this.brand = brand;
            this.products = products;
            this.categories = categories;
        }

        public Brand getBrand() {
            return brand;
        }

        public List<Product> getProducts() {
            return products;
        }

        public List<BrandCategory> getCategories() {
            return categories;
        }
    }
}
