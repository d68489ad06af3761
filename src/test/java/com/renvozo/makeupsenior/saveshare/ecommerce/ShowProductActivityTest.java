package com.renvozo.makeupsenior.saveshare.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.renvozo.makeupcore.webview.CommonWebViewFragment;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupsenior.ResourceIds;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The product page the share screen opens for a recommended product: the URL goes to a web view
 * fragment, and the top bar's back closes the page when the web view has no history.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowProductActivityTest {

    private static final String URL = "https://shop.example/product/42";

    private static ShowProductActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = ShowProductActivity.createIntent(from, URL);
        return Robolectric.buildActivity(ShowProductActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheProductUrlInTheWebFragment() {
        ShowProductActivity activity = open();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(CommonWebViewFragment.TAG);
        assertNotNull(fragment);
        WebView webView = (WebView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals(URL, webView.getUrl());
    }

    @Test
    public void topBarBackWithoutHistoryClosesThePage() {
        ShowProductActivity activity = open();

        MDTopBarView topBar = (MDTopBarView) activity.findViewById(ResourceIds.ViewIds.save_share_show_product_topbar);
        topBar.findViewById(MDTopBarView.leftViewId).performClick();

        assertTrue(activity.isFinishing());
    }
}
