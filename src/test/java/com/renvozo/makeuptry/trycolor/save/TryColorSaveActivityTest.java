package com.renvozo.makeuptry.trycolor.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.trycolor.save.store.TryColorSaveStore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TryColorSaveActivityTest {

    /** Starts the save screen the way the try-colour camera does once a picture is taken. */
    private static TryColorSaveActivity openWith(Bitmap picture, TryColorMaterialProduct product) {
        TryColorSaveStore.getInstance().setBitmap(picture);
        TryColorSaveStore.getInstance().setProducts(
                product == null ? null : Collections.singletonList(product));
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        TryColorSaveActivity.start(camera);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        return Robolectric.buildActivity(TryColorSaveActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePictureAndTheColourItWasTakenWith() {
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        TryColorMaterialProduct product = new TryColorMaterialProduct();
        product.setBrand_name("Brand A");
        product.setName("Velvet lipstick");
        product.setColor_name("Ruby 02");

        TryColorSaveActivity activity = openWith(picture, product);

        ImageView pic = (ImageView) activity.findViewById(R.id.try_color_save_pic_iv);
        assertSame(picture, ((BitmapDrawable) pic.getDrawable()).getBitmap());
        assertEquals("Brand A", ((TextView) activity.findViewById(R.id.try_color_save_brand_tv)).getText().toString());
        assertEquals("Velvet lipstick", ((TextView) activity.findViewById(R.id.try_color_save_product_name_tv)).getText().toString());
        assertEquals("Ruby 02", ((TextView) activity.findViewById(R.id.try_color_save_color_name_tv)).getText().toString());
    }

    @Test
    public void withoutProductsTheProductRowsAreHidden() {
        TryColorSaveActivity activity = openWith(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), null);

        assertEquals(View.GONE, activity.findViewById(R.id.try_color_save_tip_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.try_color_save_product_ll).getVisibility());
    }
}
