package com.renvozo.makeuptry.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.mirror.tryon.MirrorSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TryMakeupSaveActivityTest {

    /** Starts the save screen as the try-on camera does once its picture is taken. */
    private static TryMakeupSaveActivity openAfterPhoto(Bitmap picture, Product product, ProductColor color) {
        MirrorSession.getInstance().setBitmap(picture);
        MirrorSession.getInstance().setProduct(product);
        MirrorSession.getInstance().setColor(color);
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        TryMakeupSaveActivity.start(camera);
        return Robolectric.buildActivity(TryMakeupSaveActivity.class, shadowOf(camera).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void showsThePhotoWithTheProductTriedOn() {
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        Product product = new Product();
        product.setBrand_name("Brand A");
        product.setName("Silk lipstick");
        ProductColor color = new ProductColor();
        color.setName("Coral 05");

        TryMakeupSaveActivity activity = openAfterPhoto(picture, product, color);

        ImageView pic = (ImageView) activity.findViewById(R.id.try_makeup_save_pic_iv);
        assertSame(picture, ((BitmapDrawable) pic.getDrawable()).getBitmap());
        assertEquals("Brand A", ((TextView) activity.findViewById(R.id.try_makeup_save_brand_tv)).getText().toString());
        assertEquals("Coral 05", ((TextView) activity.findViewById(R.id.try_makeup_save_color_name_tv)).getText().toString());
    }

    @Test
    public void turningTheScreenKeepsThePhoto() {
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        MirrorSession.getInstance().setBitmap(picture);
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        TryMakeupSaveActivity.start(camera);
        ActivityController<TryMakeupSaveActivity> save = Robolectric.buildActivity(TryMakeupSaveActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup();

        TryMakeupSaveActivity turned = save.recreate().get();

        assertFalse(turned.isFinishing());
        ImageView pic = (ImageView) turned.findViewById(R.id.try_makeup_save_pic_iv);
        assertSame(picture, ((BitmapDrawable) pic.getDrawable()).getBitmap());
    }

    @Test
    public void withoutAPhotoTheScreenCloses() {
        MirrorSession.getInstance().clear();

        assertTrue(openAfterPhoto(null, null, null).isFinishing());
    }
}
