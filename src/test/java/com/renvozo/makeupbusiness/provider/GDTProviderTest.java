package com.renvozo.makeupbusiness.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class GDTProviderTest {

    private static final String AUTHORITY = "com.renvozo.mtmfgj.fileprovider";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the provider as the manifest declares it. */
    private void startProvider() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = false;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(GDTProvider.class).create(info);
    }

    @Test
    public void sharesADownloadedFileUnderTheManifestAuthority() throws Exception {
        startProvider();
        File dir = new File(Environment.getExternalStorageDirectory(), "GDTDOWNLOAD");
        dir.mkdirs();
        File apk = new File(dir, "ad.apk");
        FileWriter writer = new FileWriter(apk);
        writer.write("package bytes");
        writer.close();

        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, apk);

        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("ad.apk", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(13L, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        cursor.close();
    }

    @Test
    public void refusesAFileOutsideItsPaths() {
        startProvider();
        File outside = new File(context.getFilesDir(), "private.txt");
        try {
            FileProvider.getUriForFile(context, AUTHORITY, outside);
            fail("a file outside the provider's paths was shared");
        } catch (IllegalArgumentException expected) {
            // the paths allow only the ad module's download folders
        }
    }
}
