package com.renvozo.makeupselfie.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupshare.CommonShareDialog;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.mtmfgj.StartApp;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The page the selfie camera opens after a photo: it shows the shot on the watermark panel, saves
 * it to the photo folder and the media store, and shares it.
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

    /** Taps "save" with storage mounted, room on it and the permission granted, as on a device. */
    private static void save(SelfieCameraShareActivity activity) throws InterruptedException {
        // The tool bar drops a tap within 500 ms (real time) of the last one, the tests' included.
        Thread.sleep(600);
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

    @Test
    public void savingPutsThePhotoInThePhotoFolderAndTheMediaStore() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        SelfieCameraShareActivity activity = openPhotoSession(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));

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
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        Bitmap shot = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        SelfieCameraShareActivity activity = openPhotoSession(shot);
        shot.recycle();

        save(activity);

        assertEquals(activity.getString(R.string.beauty_makeup_activity_save_failed),
                ShadowToast.getTextOfLatestToast());
        assertTrue(picturesInTheMediaStore(activity).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCallerThatAsksForAResultGetsItBack() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        SelfieCameraShareActivity.start(caller, 7);
        assertEquals(7, shadowOf(caller).getNextStartedActivityForResult().requestCode);
    }
}
