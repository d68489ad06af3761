/*
 * Binds each PermissionBean in the list to one row of the permission item layout, setting its
 * icon, title and message.
 */
package com.renvozo.mtmfgj.startup.widget;

import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.adapter.BaseRecyclerViewAdapter;
import com.renvozo.makeupcore.adapter.RecyclerViewHolder;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.startup.bean.PermissionBean;

import java.util.List;

public class PermissionAdapter extends BaseRecyclerViewAdapter<PermissionBean> {

    public PermissionAdapter(List<PermissionBean> list) {
        super(list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.startup_permission_item_view;
    }

    @Override
    public void onBindItem(RecyclerViewHolder holder, int position, PermissionBean item) {
        // Views are looked up by id on every bind; the row layout must contain all three ids, or
        // the lookups give nothing to set.
        ImageView iconIv = holder.getImageView(R.id.permission_iv);
        TextView titleTv = holder.getTextView(R.id.permission_title_tv);
        TextView contentTv = holder.getTextView(R.id.permission_content_tv);
        // The icon id must be a valid drawable resource, since it is passed straight to
        // setImageResource.
        iconIv.setImageResource(item.getIconResId());
        titleTv.setText(item.getTitle());
        contentTv.setText(item.getMsg());
    }
}
