package com.renvozo.makeupsenior.saveshare.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.makeupsenior.ResourceIds;
import com.renvozo.makeupsenior.saveshare.SaveAndShareExtra;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list of the share page asks the server for the products of the saved makeup
 * (mixed/save_product) and lists them, telling the page that the load succeeded.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendProductFragmentTest {

    /** The share page: it hosts the list and hears the load result. */
    public static class SharePage extends FragmentActivity implements RecommendProductFragment.ProductListener {
        final List<Boolean> results = new ArrayList<>();

        @Override
        public void onLoadResult(boolean success) {
            results.add(success);
        }
    }

    @Rule
    public ServerDataRule server = new ServerDataRule();

    @Test
    public void listsTheProductsTheServerRecommendsForTheMakeup() throws Exception {
        SharePage page = Robolectric.buildActivity(SharePage.class).setup().get();
        SaveAndShareExtra extra = new SaveAndShareExtra();
        extra.makeupId = "101";
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RecommendProductFragment.newInstance(extra)).commitNow();

        for (int i = 0; i < 500 && page.results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, page.results.size());
        assertTrue(page.results.get(0));
        assertTrue(server.received().toString().contains("GET api.beautyapp.example/mixed/save_product"));
        RecyclerView list = (RecyclerView) page.findViewById(ResourceIds.ViewIds.save_and_share_product_list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView name = (TextView) list.getChildAt(0).findViewById(ResourceIds.ViewIds.save_share_product_description_tv);
        assertNotNull(name);
        assertEquals("Lipstick, pink", name.getText().toString());
    }

    @Test
    public void aRecreatedPageStillListsTheProducts() throws Exception {
        ActivityController<SharePage> controller = Robolectric.buildActivity(SharePage.class).setup();
        SaveAndShareExtra extra = new SaveAndShareExtra();
        extra.makeupId = "101";
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RecommendProductFragment.newInstance(extra)).commitNow();

        SharePage page = controller.recreate().get();
        for (int i = 0; i < 500 && page.results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("[true]", page.results.toString());
    }
}
