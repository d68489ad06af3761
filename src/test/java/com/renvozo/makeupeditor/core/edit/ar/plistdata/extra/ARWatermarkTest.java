package com.renvozo.makeupeditor.core.edit.ar.plistdata.extra;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ARWatermarkTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String redImage(String name) throws Exception {
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), out.toByteArray());
        return file.getAbsolutePath();
    }

    private static Bitmap whitePicture() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        return picture;
    }

    @Test
    public void drawsTheImageInTheAlignedCornerKeepingTheMargins() throws Exception {
        ARWatermark watermark = new ARWatermark();
        watermark.setPath(redImage("mark.png"));
        watermark.setLocation(ARWatermark.Location.ALIGN_RIGHT_BOTTOM);
        watermark.setRect(new Rect(5, 5, 25, 15));
        Bitmap picture = whitePicture();

        ARWatermark.Drawer.INSTANCE.draw(watermark, ARWatermark.SpecificLanguage.EN, picture);

        // 20x10 image, 5 px from the right and bottom edges: x 75..94, y 85..94.
        assertEquals(Color.RED, picture.getPixel(80, 90));
        assertEquals(Color.WHITE, picture.getPixel(97, 97));
        assertEquals(Color.WHITE, picture.getPixel(10, 10));
    }

    @Test
    public void picksTheImageOfTheLanguageFromAFolderAndFallsBackToEnglish() throws Exception {
        File dir = folder.newFolder("marks");
        redImage("marks/en.png");
        ARWatermark watermark = new ARWatermark();
        watermark.setPath(dir.getAbsolutePath());
        watermark.setRect(new Rect(0, 0, 10, 10));
        watermark.setLocation(ARWatermark.Location.ALIGN_LEFT_TOP);
        Bitmap picture = whitePicture();

        ARWatermark.Drawer.INSTANCE.draw(watermark, ARWatermark.SpecificLanguage.ZH_CN, picture);

        assertEquals(Color.RED, picture.getPixel(5, 5));
    }

    @Test
    public void leavesThePictureAloneWithoutAnImage() {
        ARWatermark watermark = new ARWatermark();
        watermark.setRect(new Rect(0, 0, 10, 10));
        Bitmap picture = whitePicture();

        ARWatermark.Drawer.INSTANCE.draw(watermark, ARWatermark.SpecificLanguage.EN, picture);

        assertEquals(Color.WHITE, picture.getPixel(5, 5));
    }
}
