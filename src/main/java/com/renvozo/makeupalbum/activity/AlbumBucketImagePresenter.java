/*
 * Loads album groups off the main thread for the fragment. Each request runs a LoadBucketsTask on
 * the shared executor. The task builds an all-images group and a bucket group from AlbumRepository
 * and hands the pair back through the view callbacks. selectItem and deselectItem differ only in
 * keepSelection, which picks the callback used.
 */
package com.renvozo.makeupalbum.activity;

import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupalbum.data.AlbumRepository;
import com.renvozo.makeupalbum.data.bean.AlbumGroup;
import com.renvozo.makeupalbum.bean.AlbumBucket;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;

import java.util.List;

/**
 * Desc: 相册 Presenter ，负责从 Repository 读取数据
 */

public class AlbumBucketImagePresenter extends BasePresenter<AlbumCallbacks.SelectionCallbacks> implements AlbumCallbacks.ItemSource {
    public AlbumBucketImagePresenter(AlbumCallbacks.SelectionCallbacks target) {
        super(target);
    }

    /**
     * Carries both groups from the background thread to the main thread; either may be null.
     */
    private static class BucketPair {
        private AlbumGroup allBuckets;
        private AlbumGroup albumBuckets;

        BucketPair(AlbumGroup allBuckets, AlbumGroup albumBuckets) {
            this.allBuckets = allBuckets;
            this.albumBuckets = albumBuckets;
        }
    }

    /**
     * WeakAsyncTask holds the presenter, and onTargetPostExecute hands it back for delivery.
     */
    private static class LoadBucketsTask extends WeakAsyncTask {
        private AlbumBucket album;
        private boolean withAllAlbums;
        private boolean isSwitchToDefault;
        private boolean keepSelection;


        LoadBucketsTask(AlbumBucketImagePresenter presenter, AlbumBucket album, boolean withAllAlbums, boolean isSwitchToDefault, boolean keepSelection) {
            super(presenter);
            this.album = album;
            this.withAllAlbums = withAllAlbums;
            this.isSwitchToDefault = isSwitchToDefault;
            this.keepSelection = keepSelection;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return buildBucketPair((Void[])params);
        }

        /**
         * In switch-to-default mode, a default bucket with the all group loaded becomes a fresh
         * default group, a missing bucket gets a default group, and otherwise a camera tile is
         * prepended. Outside it, a default or missing bucket with the all group loaded shows that
         * group alone.
         */
        protected BucketPair buildBucketPair(Void... voids) {
            AlbumGroup allAlbums = null;
            if (withAllAlbums) {
                allAlbums = AlbumRepository.loadAllGroup();
            }
            AlbumGroup albums = AlbumRepository.loadBucketGroup(album, keepSelection, withAllAlbums);
            if (isSwitchToDefault) {
                if (AlbumRepository.isDefaultBucket(album) && allAlbums != null) {
                    albums = AlbumRepository.createDefaultGroup(true);
                } else {
                    if (albums == null) {
                        albums = AlbumRepository.createDefaultGroup(allAlbums != null);
                    } else {
                        albums.getImages().add(0, AlbumRepository.createCameraItem());
                    }
                }
            } else {
                // Moving allAlbums into the album slot and clearing it leaves the fragment a
                // single group rather than a duplicate.
                boolean isChanged = allAlbums != null && (AlbumRepository.isDefaultBucket(album) || albums == null);
                if (isChanged) {
                    albums = allAlbums;
                    allAlbums = null;
                }
            }
            return new BucketPair(allAlbums, albums);
        }

        /**
         * Skips delivery when the view is gone or not accepting selections. The callback depends
         * on keepSelection, and progress is dismissed only after delivery.
         */
        protected void deliverResult(@NonNull AlbumBucketImagePresenter target, BucketPair bucketPair) {
            AlbumCallbacks.SelectionCallbacks selectionCallbacks = target.getView();
            if (selectionCallbacks == null || selectionCallbacks.isSelectionEnabled()) {
                Debug.log("IBucketImageView not exist or has destroyed");
                return;
            }
            if (keepSelection) {
                selectionCallbacks.onGroupChanged(bucketPair.allBuckets, bucketPair.albumBuckets);
            } else {
                selectionCallbacks.onGroupChangedWithFlag(bucketPair.allBuckets, bucketPair.albumBuckets, album != null);
            }
            selectionCallbacks.dismissProgress();
        }

        @Override
        protected void onTargetPostExecute(@NonNull Object target, Object result) {
            deliverResult((AlbumBucketImagePresenter) target, (BucketPair) result);
        }
    }

    /**
     * Runs on AsyncRunner's executor instead of the default serial one.
     */
    private void loadBuckets(AlbumBucket album, boolean withAllAlbums, boolean isSwitchToDefault, boolean keepSelection) {
        new LoadBucketsTask(this, album, withAllAlbums, isSwitchToDefault, keepSelection).executeOnExecutor(AsyncRunner.getExecutor(), new Void[0]);
    }

    @Override
    public List<AlbumBucket> getItems() {
        return AlbumRepository.getBuckets();
    }

    @Override
    public void selectItem(AlbumBucket item, boolean withAllAlbums, boolean isSwitchToDefault) {
        loadBuckets(item, withAllAlbums, isSwitchToDefault, false);
    }

    @Override
    public void deselectItem(AlbumBucket item, boolean withAllAlbums, boolean isSwitchToDefault) {
        loadBuckets(item, withAllAlbums, isSwitchToDefault, true);
    }

}
