package com.renvozo.makeupselfie.save;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.renvozo.makeupselfie.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The page the selfie camera opens after a photo: it shows the shot on the watermark panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieCameraShareActivityTest {

    @Test
    public void photoSessionShowsTheShotOnTheWatermarkPanel() {
        Bitmap shot = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        SelfieSession.SaveRequest saveRequest = new SelfieSession.SaveRequest();
        saveRequest.setIsPhoto(true);
        SelfieSession.PhotoRequest photoRequest = new SelfieSession.PhotoRequest();
        photoRequest.setResultBitmap(shot);
        SelfieSession.getInstance().setSaveRequest(saveRequest);
        SelfieSession.getInstance().setPhotoRequest(photoRequest);

        // As the camera starts it after a capture.
        Activity camera = Robolectric.setupActivity(Activity.class);
        SelfieCameraShareActivity.start(camera, -1);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertNotNull(intent);

        SelfieCameraShareActivity activity =
                Robolectric.buildActivity(SelfieCameraShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.self_camera_save_resource_layout);
        assertTrue(panel instanceof WatermarkFragment);
        ImageView photo = (ImageView) panel.getView();
        assertSame(shot, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }
}
