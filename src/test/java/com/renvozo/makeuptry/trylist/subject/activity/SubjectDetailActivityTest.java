package com.renvozo.makeuptry.trylist.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.TryMakeupProductExtra;
import com.renvozo.makeupcore.protocol.mtscript.MakeupPostDataScript;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.WebViewFragment;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.api.TryMakeupApi;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.mirror.TryMakeupCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubjectDetailActivityTest {

    @Test
    public void opensTheSubjectPageOfTheTappedSubject() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        SubjectDetailActivity.start(list, "42");
        Intent intent = shadowOf(list).getNextStartedActivity();

        SubjectDetailActivity activity = Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG);
        assertTrue(page.isAdded());
        CommonWebViewExtra extra = page.getArguments().getParcelable(CommonWebViewExtra.class.getSimpleName());
        assertEquals(TryMakeupApi.getUrlPath("42"), extra.mUrl);
        assertTrue(extra.mUrl.contains("id=42"));
        assertEquals(activity.getString(R.string.makeup_miji_detail), extra.mTitle);
    }

    @Test
    public void tryItOnInTheSubjectPageOpensTheCameraOnThatProductAndColour() {
        Product product = new Product();
        product.setId(301L);
        product.setProduct_id("301");
        product.setBrand_id("7");
        product.setCategory_id("1");
        ProductCache.saveProduct(product);
        SubjectDetailActivity subject = Robolectric.buildActivity(SubjectDetailActivity.class,
                SubjectDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "11")).setup().get();

        new MakeupPostDataScript(subject, null, Uri.parse("mtcommand://postData?action=detail_tryon&data="
                + Uri.encode("{\"product_id\":301,\"color_id\":3011}"))).execute();

        Intent camera = shadowOf(subject).getNextStartedActivity();
        assertEquals(TryMakeupCameraActivity.class.getName(), camera.getComponent().getClassName());
        TryMakeupProductExtra extra = ((CameraExtra) camera.getParcelableExtra(CameraExtra.class.getSimpleName())).mTryMakeupProductExtra;
        assertEquals(301L, extra.productId);
        assertEquals(3011L, extra.colorId);
    }
}
