package com.renvozo.makeupselfie.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupselfie.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The page the selfie camera opens after a photo: it shows the shot on the watermark panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieCameraShareActivityTest {

    /** The save page as the camera opens it after a capture of the given shot. */
    private static SelfieCameraShareActivity openAfterCapture(Bitmap shot) {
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
    public void photoSessionShowsTheShotOnTheWatermarkPanel() {
        Bitmap shot = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        SelfieCameraShareActivity activity = openAfterCapture(shot);

        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.self_camera_save_resource_layout);
        assertTrue(panel instanceof WatermarkFragment);
        ImageView photo = (ImageView) panel.getView();
        assertSame(shot, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    /** Taps "save" with storage mounted, room on it and the permission granted, as on a device. */
    private static void save(SelfieCameraShareActivity activity) throws InterruptedException {
        // Past the tool bar's repeat-tap interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.selfie_camera_share_save_iv).performClick();
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> picturesInTheMediaStore(Activity activity) {
        List<String> pictures = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement row : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(row.getUri())) {
                pictures.add(row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
            }
        }
        return pictures;
    }

    private static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void savingPutsThePhotoInThePhotoFolderAndTheMediaStore() throws Exception {
        mountStorage();
        SelfieCameraShareActivity activity = openAfterCapture(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));

        save(activity);

        assertEquals("Saved to album", ShadowToast.getTextOfLatestToast());
        File[] photos = new File(ModularPaths.getPhotoDirectory()).listFiles();
        assertNotNull(photos);
        assertEquals(1, photos.length);
        List<String> pictures = picturesInTheMediaStore(activity);
        assertEquals(1, pictures.size());
        assertEquals(photos[0].getAbsolutePath(), pictures.get(0));
    }

    @Test
    public void withoutAPictureNothingIsSavedAndItSaysSo() throws Exception {
        mountStorage();
        Bitmap shot = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        SelfieCameraShareActivity activity = openAfterCapture(shot);
        shot.recycle();

        save(activity);

        assertEquals(activity.getString(R.string.beauty_makeup_activity_save_failed),
                ShadowToast.getTextOfLatestToast());
        assertTrue(picturesInTheMediaStore(activity).isEmpty());
        assertFalse(activity.isFinishing());
    }
}
