package com.renvozo.makeupalbum.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The media store of a test: pictures put here are served to queries of the images table, with the
 * selection "bucket_id=?" and the order "date_modified DESC" applied as a device would.
 */
public class FakeMediaStore extends ContentProvider {
    private static final List<Object[]> ROWS = new ArrayList<>();

    public static void install() {
        ROWS.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public static void addPicture(String path, long modified, String bucketId, String bucketName) {
        ROWS.add(new Object[]{path, modified, bucketId, bucketName});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : ROWS) {
            if (selection == null || row[2].equals(args[0])) {
                rows.add(row);
            }
        }
        if (order != null && order.endsWith("DESC")) {
            rows.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
