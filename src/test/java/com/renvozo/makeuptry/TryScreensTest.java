package com.renvozo.makeuptry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.WebViewFragment;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeuptry.api.TryMakeupApi;
import com.renvozo.makeuptry.cache.BrandCache;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.holder.ProductHolder;
import com.renvozo.makeuptry.trylist.subject.activity.TryMakeupProductDetailActivity;
import com.renvozo.makeuptry.trylist.TryMakeupListActivity;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TryScreensTest {

    @Before
    public void setUp() {
        ProductCache.clearAll();
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Brand brand(long id, String name, int type) {
        Brand brand = new Brand();
        brand.setBrand_id(id);
        brand.setName(name);
        brand.setType(type);
        return brand;
    }

    @Test
    public void tryOnHomeOfflineShowsTheCachedBrands() {
        goOffline();
        BrandCache.replaceAll(1, Arrays.asList(brand(7, "Brand A", 1), brand(8, "Brand B", 1)));
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TryMakeupBridge.startTryMakeupHomeActivity(home);

        Activity tryHome = follow(home, com.renvozo.makeuptry.tryhome.TryMakeupHomeActivity.class);

        assertEquals(View.VISIBLE, tryHome.findViewById(R.id.try_makeup_home_header_brand_root).getVisibility());
        RecyclerView brands = (RecyclerView) tryHome.findViewById(R.id.try_makeup_home_brand_list);
        assertEquals(2, brands.getAdapter().getItemCount());
        assertEquals(View.GONE, tryHome.findViewById(R.id.net_error_view).getVisibility());
    }

    @Test
    public void allBrandsListOfflineShowsTheCachedBrands() {
        goOffline();
        BrandCache.replaceAll(0, Arrays.asList(brand(7, "Brand A", 0), brand(8, "Brand B", 0)));
        Activity tryHome = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TryMakeupListActivity.start(tryHome, 1);

        TryMakeupListActivity list = follow(tryHome, TryMakeupListActivity.class);

        TextView title = (TextView) list.findViewById(R.id.top_bar_title);
        assertEquals(list.getString(R.string.try_makeup_title_all_brand), title.getText().toString());
        RecyclerView brands = (RecyclerView) list.findViewById(R.id.try_makeup_ptr_subject);
        assertEquals(2, brands.getAdapter().getItemCount());
    }

    @Test
    public void productDetailFromTheBridgeOpensTheProductsPage() {
        TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
        extra.productId = "301";
        extra.colorId = "5";
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        from.startActivity(TryMakeupBridge.getProductDetailIntent(from, extra));

        FragmentActivity detail = follow(from,
                com.renvozo.makeuptry.trylist.subject.activity.TryMakeupProductDetailActivity.class);

        WebViewFragment page = (WebViewFragment) detail.getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG);
        assertTrue(page.isAdded());
        CommonWebViewExtra web = page.getArguments().getParcelable(CommonWebViewExtra.class.getSimpleName());
        assertEquals(TryMakeupApi.buildTryUrl("301", "5", 0, false), web.mUrl);
    }

    @Test
    public void aToolModeProductPageShowsNoShareButtonAfterRotation() {
        TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
        extra.productId = "301";
        extra.isToolMode = true;
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TryMakeupProductDetailActivity.createIntent(from, extra);

        Activity detail = Robolectric.buildActivity(TryMakeupProductDetailActivity.class, intent).setup().recreate().get();
        Product product = new Product();
        product.setProduct_id("301");
        product.setName("Velvet Lip 01");
        EventBus.getDefault().post(new ProductHolder(product));

        View share = detail.findViewById(R.id.product_detail_topbar).findViewById(MDTopBarView.ID_RIGHT_BUTTON);
        assertEquals(View.GONE, share.getVisibility());
    }
}
