package com.renvozo.makeuptry.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeuptry.StandInServerRule;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.cache.ProductMerger;
import com.renvozo.makeuptry.holder.DownloadStateHolder;
import com.renvozo.makeuptry.mirror.resolver.MouthResolver;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Downloading a try-on product asks the server for its detail first; the answer's code and version
 * range decide whether the product is dropped, refused or fetched, and a fetched archive is unpacked
 * where the try-on camera reads its colours.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDownloadManagerTest {

    /** The failure the download reports. */
    private static class Result implements DownloadCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile int state = -100;

        @Override
        public void onSuccess() {
            done.countDown();
        }

        @Override
        public void onFailure(int state, String msg) {
            this.state = state;
            done.countDown();
        }

        @Override
        public void onStart() {
        }
    }

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Before
    public void clearProducts() {
        ProductCache.clearAll();
    }

    /** Gives the stand-in server the detail answer it holds from now on. */
    private void serverHoldsDetail(String json) throws Exception {
        server.put("api.beautyapp.example/tryon/product/detail", json);
    }

    private static Product lipstick() {
        Product product = new Product();
        product.setId(301L);
        product.setProduct_id("301");
        product.setName("Velvet Lip 01");
        product.setCategory_id("1");
        product.setMd5("md5-301-1");
        ProductCache.saveProduct(product);
        return product;
    }

    private static void await(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && result.done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result.done.await(10, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The end states the download posts. */
    public static class Ends {
        final List<TryMakeupDownloadState> states = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(DownloadStateHolder holder) {
            states.add(holder.getDownloadState());
        }
    }

    @Test
    public void aProductIsUnpackedWhereItsColoursAreReadAndItsEndIsPosted() throws Exception {
        Product product = lipstick();
        Ends ends = new Ends();
        EventBus.getDefault().register(ends);

        Result result = new Result();
        new ProductDownloadManager().download(product, result);
        await(result);
        EventBus.getDefault().unregister(ends);

        assertEquals(-100, result.state);
        assertEquals(Arrays.asList(TryMakeupDownloadState.SUCCESS), ends.states);
        assertEquals(DownloadState.FINISH, DownloadStates.getDownloadState(product));
        ProductColor red = null;
        for (ProductColor color : ProductCache.listColors(301L)) {
            red = "1".equals(color.getColor_id()) ? color : red;
        }
        assertEquals(Long.valueOf(3011), red.getId());
        EffectResult tried = new MouthResolver().resolve(new MouthResolver.Params(red, null));
        assertEquals(1, tried.getItems().size());

        // The lists carry no archive url: the one from the detail stays for the next download.
        Product listed = new Product();
        listed.setId(301L);
        listed.setMd5("md5-301-1");
        assertEquals("https://api.beautyapp.example/tryon/res/301.zip",
                ProductMerger.mergeAll(Arrays.asList(listed)).get(0).getZipurl());
    }

    @Test
    public void aProductTheServerTakesOfflineLeavesTheCacheAndIsReportedOffline() throws Exception {
        serverHoldsDetail("{\"code\":400}");
        Product product = lipstick();
        assertNotNull(ProductCache.findById(301L));

        Result result = new Result();
        new ProductDownloadManager().download(product, result);
        await(result);

        assertEquals(TryMakeupDownloadState.PRODUCT_OFFLINE.getState(), result.state);
        assertNull(ProductCache.findById(301L));
    }

    @Test
    public void aProductForOtherAppVersionsIsRefusedAndLeftToFetchAgain() throws Exception {
        serverHoldsDetail("{\"code\":0,\"data\":{\"id\":301,\"name\":\"Velvet Lip 01\",\"category_id\":\"1\","
                + "\"md5\":\"md5-301-2\",\"zipurl\":\"https://api.beautyapp.example/tryon/res/301.zip\","
                + "\"minversion\":99999998,\"maxversion\":99999999,\"colors\":[]}}");
        Product product = lipstick();

        Result result = new Result();
        new ProductDownloadManager().download(product, result);
        await(result);

        assertEquals(TryMakeupDownloadState.VERSION_NOT_AVAILABLE.getState(), result.state);
        assertFalse(product.getHasProductColor());
    }

    @Test
    public void aProductWithoutACategoryFailsAndCanBeDownloadedAgain() throws Exception {
        Product product = lipstick();
        product.setCategory_id(null);
        product.setHasProductColor(true);

        Result result = new Result();
        new ProductDownloadManager().download(product, result);
        await(result);

        assertEquals(TryMakeupDownloadState.PRODUCT_DATA_ERROR.getState(), result.state);
        assertEquals(DownloadState.INIT, DownloadStates.getDownloadState(product));
    }
}
