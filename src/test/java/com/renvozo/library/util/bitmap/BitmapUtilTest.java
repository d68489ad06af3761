package com.renvozo.library.util.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilTest {

    @Test
    public void targetScaleFitsInsideOrCoversTheBox() {
        assertEquals(0.5f, BitmapUtil.calculateTargetSize(1280, 1280, 2560, 1440, false), 1e-6);
        assertEquals(1280f / 1440f, BitmapUtil.calculateTargetSize(1280, 1280, 2560, 1440, true), 1e-6);
    }

    @Test
    public void rotatingMakesACopyAndRecycledBitmapsAreUnavailable() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Bitmap rotated = BitmapUtil.rotate(source, 90f);
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        assertTrue(BitmapUtil.isAvailable(source));

        Bitmap scaled = BitmapUtil.scale(source, 0.5f, true);
        assertEquals(20, scaled.getWidth());
        assertFalse(BitmapUtil.isAvailable(source));
        assertNull(BitmapUtil.rotate(source, 90f));
    }

    @Test
    public void savingCreatesTheFolder() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bmp/new/out.jpg");
        assertTrue(BitmapUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                file.getPath(), Bitmap.CompressFormat.JPEG));
        assertTrue(file.length() > 0);
        assertNotNull(BitmapUtil.decodeFile(file.getPath(), 4, 4));
        assertFalse(BitmapUtil.saveBitmap(null, file.getPath(), Bitmap.CompressFormat.JPEG));
    }
}
