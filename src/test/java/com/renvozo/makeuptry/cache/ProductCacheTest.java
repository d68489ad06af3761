package com.renvozo.makeuptry.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeuptry.bean.ProductTypeConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductCacheTest {

    @Before
    public void emptyCache() {
        ProductCache.clearAll();
    }

    private static Product product(long id, String brandId, String categoryId, int order) {
        Product product = new Product();
        product.setId(id);
        product.setName("product " + id);
        product.setBrand_id(brandId);
        product.setCategory_id(categoryId);
        product.setInsertOrder(order);
        return product;
    }

    private static List<Long> ids(List<Product> products) {
        List<Long> ids = new ArrayList<>();
        for (Product product : products) {
            ids.add(product.getId());
        }
        return ids;
    }

    @Test
    public void hotListsHoldTheirOwnProductsAndDroppingALinkKeepsTheProduct() {
        ProductCache.replaceTypeProducts(ProductTypeConstant.TRY_MAKEUP_HOME_HOT,
                Arrays.asList(product(1, "7", "1", 0), product(2, "7", "1", 1)));
        ProductCache.replaceTypeProducts(ProductTypeConstant.TRY_MAKEUP_LIST_HOT,
                Arrays.asList(product(3, "8", "2", 0)));

        assertEquals(Arrays.asList(1L, 2L), ids(ProductCache.listByTypeLimited(ProductTypeConstant.TRY_MAKEUP_HOME_HOT, -1)));
        assertEquals(1, ProductCache.listByTypeLimited(ProductTypeConstant.TRY_MAKEUP_HOME_HOT, 1).size());
        assertEquals(Arrays.asList(3L), ids(ProductCache.listByTypeLimited(ProductTypeConstant.TRY_MAKEUP_LIST_HOT, 0)));

        ProductCache.deleteTypeLinks(ProductTypeConstant.TRY_MAKEUP_HOME_HOT);

        assertTrue(ProductCache.listByTypeLimited(ProductTypeConstant.TRY_MAKEUP_HOME_HOT, -1).isEmpty());
        assertNotNull(ProductCache.findById(1));
    }

    @Test
    public void aBrandsProductsComeByCategoryInInsertOrderAndGoTogether() {
        ProductCache.saveProducts(Arrays.asList(product(11, "7", "2", 2), product(12, "7", "1", 0),
                product(13, "7", "2", 1), product(14, "8", "2", 0)));

        assertEquals(Arrays.asList(13L, 11L), ids(ProductCache.listByCategoryAndBrand("7", "2")));
        assertEquals(Arrays.asList(12L, 13L, 11L), ids(ProductCache.listByCategoryId("7")));

        ProductCache.deleteByCategoryId("7");

        assertTrue(ProductCache.listByCategoryId("7").isEmpty());
        assertEquals(Arrays.asList(14L), ids(ProductCache.listByCategoryId("8")));
    }
}
