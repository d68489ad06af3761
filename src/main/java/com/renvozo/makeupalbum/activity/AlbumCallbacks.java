/*
 * Declares two contracts for the album screens. ItemSource exposes the bucket list and lets a
 * caller select or deselect buckets. SelectionCallbacks reports whether selection is allowed and
 * announces group changes, where either group may be null.
 */
package com.renvozo.makeupalbum.activity;

import android.support.annotation.Nullable;

import com.renvozo.makeupalbum.bean.AlbumBucket;
import com.renvozo.makeupalbum.data.bean.AlbumGroup;

import java.util.List;

public interface AlbumCallbacks {

    public interface ItemSource {
        List<AlbumBucket> getItems();

        void selectItem(AlbumBucket image, boolean mustCallback, boolean ignoreInterval);

        void deselectItem(AlbumBucket image, boolean mustCallback, boolean ignoreInterval);
    }

    public interface SelectionCallbacks {

        boolean isSelectionEnabled();

        void dismissProgress();

        void onGroupChanged(@Nullable AlbumGroup oldGroup, @Nullable AlbumGroup newGroup);

        void onGroupChangedWithFlag(@Nullable AlbumGroup oldGroup, @Nullable AlbumGroup newGroup, boolean itemChanged);
    }
}
