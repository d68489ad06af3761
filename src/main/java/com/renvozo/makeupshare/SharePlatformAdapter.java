/*
 * Grid adapter for the share dialog that shows each platform as an icon and a name, using one item
 * layout for every position.
 */
package com.renvozo.makeupshare;

import com.renvozo.makeupcore.adapter.CommonAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupshare.platform.SharePlatform;

import java.util.List;

public class SharePlatformAdapter extends CommonAdapter<SharePlatform> {
    public SharePlatformAdapter(List<SharePlatform> datas) {
        super(datas);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.share_common_item_layout;
    }

    @Override
    public void bindView(ViewHolder holder, int position, SharePlatform data) {
        // Each cell takes its icon resource and label straight from the platform entry at that
        // position.
        holder.setImage(R.id.share_common_item_iv, data.getShareIcon());
        holder.setText(R.id.share_common_item_tv, data.getPlatformName());
    }
}
