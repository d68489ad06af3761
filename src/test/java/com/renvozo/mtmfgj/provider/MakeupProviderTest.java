package com.renvozo.mtmfgj.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MakeupProviderTest {

    @Test
    public void aFileOfTheAppIsSharedUnderItsAuthority() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.renvozo.mtmfgj.ownfileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(MakeupProvider.class).create(info);
        File file = new File(app.getCacheDir(), "shared.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();

        Uri uri = FileProvider.getUriForFile(app, "com.renvozo.mtmfgj.ownfileprovider", file);

        assertEquals("content://com.renvozo.mtmfgj.ownfileprovider/cache/shared.jpg", uri.toString());
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("shared.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(3, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        cursor.close();
    }
}
