package com.renvozo.makeupsenior.saveshare.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupcore.webview.CommonWebViewFragment;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupsenior.ResourceIds;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void afterARotationTheTopBarStillShowsThePageTitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ShowProductActivity> controller = Robolectric.buildActivity(ShowProductActivity.class,
                ShowProductActivity.createIntent(from, URL)).setup();
        controller.recreate();
        ShowProductActivity activity = controller.get();

        // The web view of the restored page finishes loading; its title is the URL here.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(CommonWebViewFragment.TAG);
        WebView webView = (WebView) ((ViewGroup) fragment.getView()).getChildAt(0);
        android.webkit.WebView page = (android.webkit.WebView) webView.getChildAt(0);
        shadowOf(page).getWebViewClient().onPageFinished(page, URL);

        TextView title = (TextView) activity.findViewById(MDTopBarView.titleId);
        assertEquals(URL, title.getText().toString());
    }
}
