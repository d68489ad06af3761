package com.renvozo.makeupsenior.saveshare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.model.PreviewBitmapHolder;
import com.renvozo.makeupsenior.saveshare.util.SaveSharePaths;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The save-and-share page the editor opens after "save": it writes the edited picture to a real
 * JPEG file and then lets the user compare before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {

    @Test
    public void savesTheEditedPictureAndEnablesCompare() throws Exception {
        Bitmap original = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.RED);
        PreviewBitmapHolder.getInstance().setOriginalBitmap(original);
        PreviewBitmapHolder.getInstance().setResultBitmap(result);
        SaveSharePaths.savePath = null;

        // As the editor builds it in goToSaveShare for a modified picture.
        SaveAndShareExtra extra = new SaveAndShareExtra();
        extra.saveImage = true;
        Intent intent = new Intent(Robolectric.setupActivity(android.app.Activity.class), SaveAndShareActivity.class)
                .putExtra(SaveAndShareExtra.class.getSimpleName(), extra);
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();

        View compare = activity.findViewById(R.id.save_and_share_compare_rl);
        for (int i = 0; i < 300 && !compare.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(compare.isEnabled());
        assertNotNull(SaveSharePaths.savePath);
        File saved = new File(SaveSharePaths.savePath);
        assertTrue(saved.isFile() && saved.length() > 0);
    }
}
