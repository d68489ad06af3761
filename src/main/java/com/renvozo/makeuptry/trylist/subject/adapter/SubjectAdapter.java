/*
 * Binds each Subject to a list row, resizing the row's image to a fixed height and filling it from
 * the subject's picture with Glide. The list handed to the constructor is the one the rows come
 * from; in SubjectListFragment this is the fragment's own subjects list.
 */
package com.renvozo.makeuptry.trylist.subject.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeuptry.R;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.Subject;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.library.util.device.DensityUtil;

import java.util.List;

public class SubjectAdapter extends BaseListAdapter<Subject> {

    private RequestOptions requestOptions = ImageOptions.defaultOptions();

    private int itemHeight;

    public SubjectAdapter(List<Subject> list) {
        super(list);
        // Items are half as tall as the screen is wide
        this.itemHeight = DensityUtil.getScreenWidth() / 2;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.try_makeup_subject_item;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, Subject item) {

        ImageView imageView = (ImageView) holder.getView(R.id.iv_item_list_subject);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Example: on a screen 1080 px wide, rows are 540 px tall. The params are only written
        // when they differ, so reused rows that already have this height are left alone.
        if (params.height != itemHeight) {
            params.height = itemHeight;
        }
        // The cast to Object makes the call resolve to the overload of load that takes an Object.
        GlideLoader.from(imageView).load((Object) item.getPic(), requestOptions);
    }
}
