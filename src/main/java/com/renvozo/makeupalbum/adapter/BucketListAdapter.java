/*
 * Binds each AlbumBucket to a list row showing its cover thumbnail, its name and its formatted
 * image count. The cover loads through the AlbumHost given to setImageLoader, which must be set
 * before any row binds.
 */
package com.renvozo.makeupalbum.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.bean.AlbumBucket;
import com.renvozo.makeupalbum.data.AlbumHost;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;

import java.io.File;
import java.util.List;

public class BucketListAdapter extends BaseListAdapter<AlbumBucket> {

    private AlbumHost imageLoader;

    public BucketListAdapter(List<AlbumBucket> buckets) {
        super(buckets);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.album_select_bucket_list_item;
    }

    public void setImageLoader(AlbumHost imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void convert(ViewHolder holder, int position, AlbumBucket item) {
        ImageView thumbIv = holder.getImageView(R.id.album_bucket_item_thumb_iv);
        // On the first bind of a bucket that has a cover path, the parent folder and that folder's
        // last-modified time come from the cover file and are stored on the bucket. Once the
        // parent is non-null, later binds skip this step; an empty parent leaves the time unset.
        if (item.getParent() == null && item.getCoverPath() != null) {
            File file = new File(item.getCoverPath());
            item.setParent(file.getParent());
            if (!TextUtils.isEmpty(file.getParent())) {
                item.setLastModified(new File(file.getParent()).lastModified());
            }
        }
        imageLoader.loadImage(item.getCoverPath(), thumbIv);
        holder.setText(R.id.album_bucket_item_name_tv, item.getName());
        String countLabel = String.format(thumbIv.getContext()
                .getString(R.string.album_image_count), item.getCount());
        holder.setText(R.id.album_bucket_item_count_tv, countLabel);
    }
}
