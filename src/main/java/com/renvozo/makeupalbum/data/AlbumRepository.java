package com.renvozo.makeupalbum.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.bean.AlbumBucket;
import com.renvozo.makeupalbum.bean.AlbumImage;
import com.renvozo.makeupalbum.data.bean.AlbumGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures of the media store: all of them, the buckets (folders) they lie in, and the
 * pictures of one bucket, newest first. The default bucket is the camera's folder.
 */
public final class AlbumRepository {
    /** The name of the camera's folder, the bucket shown first. */
    static final String DEFAULT_BUCKET_NAME = "Camera";

    /** The camera entry of a list: it takes a new picture instead of picking one. */
    private static final AlbumImage CAMERA_ITEM = new AlbumImage(null, 0);

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private AlbumRepository() {
    }

    private static Cursor query(String selection, String[] args) {
        ContentResolver resolver = BaseApplication.getApplication().getContentResolver();
        try {
            return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args, ORDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    private static List<AlbumImage> readImages(Cursor cursor) {
        List<AlbumImage> images = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new AlbumImage(cursor.getString(0), cursor.getLong(1)));
            }
            cursor.close();
        }
        return images;
    }

    /** Every bucket with its newest picture as cover and its picture count, newest bucket first. */
    public static List<AlbumBucket> getBuckets() {
        Map<String, String[]> covers = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        Cursor cursor = query(null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(2);
                if (!covers.containsKey(id)) {
                    covers.put(id, new String[]{cursor.getString(3), cursor.getString(0)});
                    counts.put(id, 0);
                }
                counts.put(id, counts.get(id) + 1);
            }
            cursor.close();
        }
        List<AlbumBucket> buckets = new ArrayList<>();
        for (Map.Entry<String, String[]> entry : covers.entrySet()) {
            buckets.add(new AlbumBucket(entry.getKey(), entry.getValue()[0], entry.getValue()[1],
                    counts.get(entry.getKey())));
        }
        return buckets;
    }

    /** All pictures, under a bucket that stands for all of them. */
    public static AlbumGroup loadAllGroup() {
        List<AlbumImage> images = readImages(query(null, null));
        String name = BaseApplication.getApplication().getString(R.string.album_name);
        return new AlbumGroup(new AlbumBucket(null, name, images.isEmpty() ? null : images.get(0).getPath(),
                images.size()), images);
    }

    /**
     * The pictures of a bucket (the default bucket when none is given), or null when that bucket
     * holds none.
     */
    public static AlbumGroup loadBucketGroup(AlbumBucket bucket, boolean keepSelection, boolean withAllAlbums) {
        AlbumBucket target = bucket != null ? bucket : findDefaultBucket();
        if (target == null) {
            return null;
        }
        List<AlbumImage> images = readImages(query(MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{target.getId()}));
        return images.isEmpty() ? null : new AlbumGroup(target, images);
    }

    private static AlbumBucket findDefaultBucket() {
        for (AlbumBucket bucket : getBuckets()) {
            if (DEFAULT_BUCKET_NAME.equalsIgnoreCase(bucket.getName())) {
                return bucket;
            }
        }
        return null;
    }

    /** No bucket, or the camera's folder. */
    public static boolean isDefaultBucket(AlbumBucket bucket) {
        return bucket == null || DEFAULT_BUCKET_NAME.equalsIgnoreCase(bucket.getName());
    }

    /**
     * The default bucket's group holding just the camera entry; with all pictures shown above, it
     * stands under the default bucket's name.
     */
    public static AlbumGroup createDefaultGroup(boolean withAllAlbums) {
        List<AlbumImage> images = new ArrayList<>();
        images.add(createCameraItem());
        AlbumBucket bucket = withAllAlbums ? findDefaultBucket() : null;
        if (bucket == null) {
            bucket = new AlbumBucket(null, DEFAULT_BUCKET_NAME, null, 0);
        }
        return new AlbumGroup(bucket, images);
    }

    public static AlbumImage createCameraItem() {
        return CAMERA_ITEM;
    }

    public static boolean isCameraItem(AlbumImage image) {
        return image == CAMERA_ITEM;
    }
}
