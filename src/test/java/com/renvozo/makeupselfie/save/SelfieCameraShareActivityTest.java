package com.renvozo.makeupselfie.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.GridView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.renvozo.makeupselfie.R;
import com.renvozo.makeupshare.CommonShareDialog;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.mtmfgj.StartApp;

import java.io.InputStream;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

/**
 * The page the selfie camera opens after a photo: it shows the shot on the watermark panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieCameraShareActivityTest {

    private static SelfieCameraShareActivity openPhotoSession(Bitmap shot) {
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
        return activity;
    }

    @Test
    public void shareSavesTheShotAndOffersItToThePlatforms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        SelfieCameraShareActivity activity = openPhotoSession(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));

        activity.findViewById(R.id.selfie_camera_share_share_iv).performClick();
        Dialog panel = null;
        for (int i = 0; i < 200 && !(panel instanceof CommonShareDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            panel = ShadowDialog.getLatestDialog();
        }
        assertTrue(String.valueOf(panel), panel instanceof CommonShareDialog && panel.isShowing());
        GridView platforms = panel.findViewById(com.renvozo.makeupshare.R.id.share_miji_gv);
        int more = -1;
        for (int i = 0; i < platforms.getAdapter().getCount(); i++) {
            more = platforms.getAdapter().getItem(i) == SharePlatform.MORE ? i : more;
        }
        platforms.performItemClick(null, more, more);

        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.renvozo.mtmfgj.ownfileprovider", shared.getAuthority());
        try (InputStream picture = app.getContentResolver().openInputStream(shared)) {
            assertTrue(shared.toString(), picture.read() >= 0);
        }
    }

    @Test
    public void photoSessionShowsTheShotOnTheWatermarkPanel() {
        Bitmap shot = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        SelfieCameraShareActivity activity = openPhotoSession(shot);

        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.self_camera_save_resource_layout);
        assertTrue(panel instanceof WatermarkFragment);
        ImageView photo = (ImageView) panel.getView();
        assertSame(shot, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }
}
