package com.renvozo.makeupshare.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupshare.activity.ShareInstagramActivity;
import com.renvozo.makeupshare.platform.SharePlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareHandlerTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * FileProvider keeps the roots it read per authority in a static cache, while each test has
     * data folders of its own: forget the last test's roots.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static File savedPicture(Activity activity) throws Exception {
        File picture = new File(activity.getCacheDir(), "look.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        return picture;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(10);
            }
        }
        return started;
    }

    /** The picture goes to the app by intent, through the app's own FileProvider. */
    private static void assertHandsThePicture(Intent send, String packageName) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(packageName, send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.renvozo.mtmfgj.ownfileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("look.jpg"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void sharingToAnAppThatIsNotInstalledSaysSoByItsName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = savedPicture(activity);

        ShareHandler handler = SharePlatform.FACEBOOK.getShareProcessor();
        handler.share(activity, ShareParams.ShareParamsFactory.ofContentAndPath("my look", picture.getPath()));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Facebook is not installed. Install Facebook to share with it."));
    }

    @Test
    public void moreOffersThePictureToTheOtherApps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = savedPicture(activity);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Share");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packageManager.addIntentFilterForActivity(gallery, filter);

        SharePlatform.MORE.getShareProcessor().share(activity,
                ShareParams.ShareParamsFactory.ofContentAndPath("my look", picture.getPath()));

        Intent chooser = awaitStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertHandsThePicture((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT), "com.example.gallery");
    }

    @Test
    public void facebookGetsThePictureAndTheShareEnds() throws Exception {
        install("com.facebook.katana");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = savedPicture(activity);
        final List<Boolean> ended = new ArrayList<>();
        ShareHandler handler = SharePlatform.FACEBOOK.getShareProcessor();
        handler.setListener(new ShareHandler.ShareCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean result) {
                ended.add(result);
            }
        });

        handler.share(activity, ShareParams.ShareParamsFactory.ofContentAndPath("my look", picture.getPath()));

        assertHandsThePicture(awaitStarted(activity), "com.facebook.katana");
        assertEquals(Collections.singletonList(true), ended);
    }

    @Test
    public void instagramSharesFromItsOwnScreenWhichThenCloses() throws Exception {
        install("com.instagram.android");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = savedPicture(activity);

        SharePlatform.INSTAGRAM.getShareProcessor().share(activity,
                ShareParams.ShareParamsFactory.ofContentAndPath("my look", picture.getPath()));
        Intent screen = awaitStarted(activity);
        ShareInstagramActivity instagram = Robolectric.buildActivity(ShareInstagramActivity.class, screen).setup().get();

        assertHandsThePicture(awaitStarted(instagram), "com.instagram.android");
        assertTrue(instagram.isFinishing());
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SharePlatform.LINK.getShareProcessor().share(activity,
                ShareParams.ShareParamsFactory.ofContentLinkPath("my look", "https://share.example/look/1", null));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example/look/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
