package com.renvozo.makeuptry.tryhome.category.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeuptry.StandInServerRule;
import com.renvozo.makeuptry.bean.ProductTypeConstant;
import com.renvozo.makeuptry.cache.ProductCache;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A category's products from the stand-in server (data under stubs/server-data) and their cache. */
@RunWith(RobolectricTestRunner.class)
public class CategoryProductPresenterTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /** Loads category "1" and returns how many products came (0 if none within 5 s). */
    private static int load(CategoryProductPresenter presenter) throws InterruptedException {
        final int[] loaded = {0};
        presenter.loadProducts("1", new CategoryProductPresenter.Callback() {
            @Override
            public void onProductsLoaded(List<Product> products, boolean hasMore) {
                loaded[0] = products.size();
            }

            @Override
            public void onLoadFailed(boolean hasMore, String error) {
            }
        });
        for (int i = 0; i < 500 && loaded[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded[0];
    }

    /** Empties the cache, then caches one home category product of the category. */
    private static void cacheOnly(long id, String category) {
        ProductCache.clearAll();
        Product product = new Product();
        product.setId(id);
        product.setCategory_id(category);
        ProductCache.replaceTypeProducts(ProductTypeConstant.TRY_MAKEUP_HOME_CATEGORY_PRODUCT, Arrays.asList(product));
    }

    @Test
    public void aCategorysFirstPageKeepsTheCachedProductsOfOtherCategories() throws Exception {
        cacheOnly(501L, "5");
        CategoryProductPresenter presenter = new CategoryProductPresenter();

        assertEquals(3, load(presenter));
        assertEquals(3, presenter.getCachedProducts("1").size());
        assertEquals(1, presenter.getCachedProducts("5").size());
    }

    @Test
    public void afterTheCachedFirstPageTheNextLoadIsPageTwo() throws Exception {
        cacheOnly(101L, "1");
        CategoryProductPresenter presenter = new CategoryProductPresenter();
        assertEquals(1, presenter.getCachedProducts("1").size());

        assertEquals(3, load(presenter));
        // Only a first page replaces the cached one.
        assertEquals(1, presenter.getCachedProducts("1").size());
    }
}
