/*
 * Feeds an expandable list in which each AlbumGroup holds either model images or album photos, and
 * each child row shows up to columnCount of them as square thumbnails. Child counts are rows, not
 * items: 10 items in 4 columns make 3 rows. Rows are built in code from columnWidth and
 * itemSpacing, so those setters must be called before the first row is created. Thumbnails load
 * through the AlbumHost, camera entries show a fixed drawable, and clicks reach
 * OnItemClickListener with the item's index inside its group.
 */
package com.renvozo.makeupalbum.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.bean.AlbumImage;
import com.renvozo.makeupalbum.data.AlbumHost;
import com.renvozo.makeupalbum.data.AlbumRepository;
import com.renvozo.makeupalbum.data.bean.AlbumGroup;
import com.renvozo.makeupcore.bean.ModelAlbumBean;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.widget.SquareImageView;

import java.util.List;

/**
 * 模特图和相册图合集的可扩展列表
 */
public class AlbumExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * A value of -1 means nothing is cached; both notify overrides reset it to -1.
     */
    private int cachedCount = -1;
    private List<AlbumGroup> groups;
    private int columnWidth;
    private int columnCount;
    private OnItemClickListener itemClickListener;
    private AlbumHost imageLoader;
    private int itemSpacing;

    public AlbumExpandableAdapter(List<AlbumGroup> groups, int columnCount) {
        this.groups = groups;
        this.columnCount = columnCount;
    }

    /**
     * Rounds up so that a partial last row still counts: 10 items in 4 columns give ceil(2.5) = 3,
     * and 0 items give 0. columnCount must be positive.
     */
    private int countRows(int itemCount) {
        return (int) Math.ceil(itemCount * 1.0 / columnCount);
    }

    /**
     * Without a cached value, 0 groups give -1 and one group gives 1. Two or more groups give 2
     * plus the row count of group 0, e.g. 4 when the first group has 5 items in 4 columns.
     */
    public int getItemCount() {
        if (cachedCount != -1) {
            return cachedCount;
        } else {
            int count = getGroupCount();
            switch (count) {
                case 0:
                    return -1;
                case 1:
                    return 1;
                default:
                    // group头
                    // 第一组
                    // 第二组
                    return 2 + getChildrenCount(0);
            }
        }
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setImageLoader(AlbumHost imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    /**
     * Looks up childPosition directly in the group's model list or image list; a null list gives
     * null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        AlbumGroup group = groups.get(groupPosition);
        if (group.isModel()) {
            return group.getModels() == null ? null : group.getModels()
                    .get(childPosition);
        }
        return group.getImages() == null ? null : group.getImages().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Rows are recycled. A new LinearLayout holding columnCount image views is built only when
     * there is no convertView, and its bottom padding of itemSpacing separates rows.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ImageRowHolder holder;
        if (convertView == null) {
            LinearLayout container = new LinearLayout(parent.getContext());
            container.setPadding(0, 0, 0, itemSpacing);
            holder = new ImageRowHolder();
            holder.initImages(container);
            convertView = container;

            convertView.setTag(holder);
        } else {
            holder = (ImageRowHolder) convertView.getTag();
        }
        holder.bindRow(groupPosition, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts rows, not items; a null list counts as empty.
        AlbumGroup group = groups.get(groupPosition);
        if (group.isModel()) {
            int size = group.getModels() == null ? 0 : group.getModels().size();
            return countRows(size);
        } else {
            int size = group.getImages() == null ? 0 : group.getImages().size();
            return countRows(size);
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.album_elv_group_item, parent, false);
            holder = new GroupHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.bindGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        cachedCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        cachedCount = -1;
        super.notifyDataSetInvalidated();
    }

    public interface OnItemClickListener {
        void onImageClick(AlbumImage image, int position);

        void onModelClick(ModelAlbumBean bean, int position);
    }

    private class GroupHolder {
        TextView titleView;

        /**
         * The title depends only on whether the group is a model group.
         */
        void bindGroup(int groupPosition) {
            if (groups.get(groupPosition)
                    .isModel()) {
                titleView.setText(R.string.album_select_model);
            } else {
                titleView.setText(R.string.album_select_image);
            }
        }

        void findViews(View container) {
            titleView = (TextView) container.findViewById(R.id.album_elv_group_item_name_tv);
        }
    }

    private class ImageRowHolder {
        SquareImageView[] images;

        ImageRowHolder() {
            images = new SquareImageView[columnCount];
        }

        /**
         * Row childPosition covers items from columnCount*childPosition up to, but not including,
         * the next multiple, capped at the list size. With 10 items and 4 columns, row 2 binds
         * items 8 and 9 into the first two views. Each bound view gets a click listener that
         * captures its item and its index in the group.
         */
        void bindRow(int groupPosition, int childPosition) {
            AlbumGroup group = groups.get(groupPosition);
            int size = group.isModel() ? group.getModels()
                    .size() : group.getImages()
                    .size();
            int startPosition = columnCount * childPosition;
            int endPosition = startPosition + columnCount;
            int cursor = 0;
            for (int i = startPosition; i < size && i < endPosition; i++) {
                final Object item;
                final String path;
                if (group.isModel()) {
                    ModelAlbumBean bean = group.getModels()
                            .get(i);
                    item = bean;
                    path = bean.getPath();
                } else {
                    AlbumImage image = group.getImages()
                            .get(i);
                    item = image;
                    path = image.getPath();
                }
                SquareImageView imageView = images[cursor];
                imageView.setVisibility(View.VISIBLE);
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            if (item instanceof ModelAlbumBean) {
                                itemClickListener.onModelClick((ModelAlbumBean) item, index);
                            } else {
                                itemClickListener.onImageClick((AlbumImage) item, index);
                            }
                        }
                    }
                });
                // Camera entries show a fixed drawable instead of a loaded thumbnail. When no
                // loader is set, other thumbnails are not loaded.
                if (item instanceof AlbumImage && AlbumRepository.isCameraItem((AlbumImage) item)) {
                    GlideLoader.clear(imageView);
                    imageView.setImageResource(R.drawable.album_camera_layer);
                } else {
                    if (imageLoader != null) {
                        imageLoader.loadImage(path, imageView);
                    }
                }
                cursor++;
            }
            int rows = getChildrenCount(groupPosition);
            // Only the last row hides views, because earlier rows are always full. Trailing views
            // become INVISIBLE so they keep their width and the visible ones stay aligned. For
            // example, 10 items in 4 columns leave 2 on the last row, and a remainder of 0 with
            // items present means a full row.
            if (childPosition == rows - 1) {
                int lastRowItemCount = size % columnCount;
                if (size > 0 && lastRowItemCount == 0) {
                    lastRowItemCount = columnCount;
                }
                for (int i = 0; i < columnCount; i++) {
                    if (i < lastRowItemCount) {
                        images[i].setVisibility(View.VISIBLE);
                    } else {
                        images[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        /**
         * Each view is a columnWidth square, and every view except the first gets itemSpacing as
         * its left margin.
         */
        void initImages(View container) {
            LinearLayout imageHolder = (LinearLayout) container;
            for (int i = 0; i < columnCount; i++) {
                SquareImageView imageView = new SquareImageView(container.getContext());
                imageView.setId(R.id.album_elv_child_item_img_siv);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(columnWidth, columnWidth);
                if (i > 0) {
                    lp.leftMargin = itemSpacing;
                }
                imageHolder.addView(imageView, lp);
                images[i] = imageView;
            }
        }
    }
}
