package com.renvozo.makeupsenior.saveshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.model.PreviewBitmapHolder;
import com.renvozo.makeupsenior.saveshare.util.SaveSharePaths;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.mtmfgj.StartApp;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The save-and-share page the editor opens after "save": it writes the edited picture to a real
 * JPEG file and then lets the user compare before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {

    private static SaveAndShareActivity saveAnEditedPicture() throws Exception {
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
        return activity;
    }

    @Test
    public void facebookGetsTheSavedPicture() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        // As on a device, the public picture folders lie in external storage.
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        SaveAndShareActivity activity = saveAnEditedPicture();
        assertNotNull(SaveSharePaths.savePath);

        RecyclerView platforms = activity.findViewById(R.id.save_and_share_share_platform_rlv);
        int position = SharePlatformManager.getInstance().getPlatforms(true).indexOf(SharePlatform.FACEBOOK);
        platforms.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        platforms.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", send.getPackage());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(SaveSharePaths.savePath).getName(), picture.getLastPathSegment());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savesTheEditedPictureAndEnablesCompare() throws Exception {
        SaveAndShareActivity activity = saveAnEditedPicture();

        View compare = activity.findViewById(R.id.save_and_share_compare_rl);
        assertTrue(compare.isEnabled());
        assertNotNull(SaveSharePaths.savePath);
        File saved = new File(SaveSharePaths.savePath);
        assertTrue(saved.isFile() && saved.length() > 0);
    }
}
