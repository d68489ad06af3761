/*
 * Shows the face parts as a horizontal strip with one highlighted part and reports taps through
 * PartSwitchItemClickListener. The selection is held as a part id (selectedPartId) rather than as
 * a row, and findPartPosition turns ids back into rows so that the previous and new rows can be
 * repainted. Taps, setPartId and clearSelection all change the selection. PartSwitchAdapter
 * compares each row's id with selectedPartId when it binds, and it shows a badge from the part's
 * own isSelect flag.
 */
package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.widget.CommonRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupsenior.ResourceIds;
import com.renvozo.makeupsenior.configuration.PartEntity;

import java.util.ArrayList;
import java.util.List;

public class PartSwitchRecyclerView extends CommonRecyclerView {

    private MTLinearLayoutManager layoutManager;
    /**
     * 部位条目例表
     */
    private List<PartEntity> parts = new ArrayList<>();
    /**
     * 当前选中的部位id
     */
    private int selectedPartId = -1;
    /**
     * 当前选中的子部位的下标
     */
    private int selectedPosition = -1;

    /**
     * Row that was selected before the latest change.
     */
    private int previousPosition = -1;

    private PartSwitchItemClickListener itemClickListener;
    private PartSwitchAdapter adapter;


    /**
     * Selects the tapped part unless the tap is a rapid repeat, out of range, or on the part
     * already selected.
     */
    BaseListAdapter.OnItemClickListener adapterClickListener = new BaseListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int viewPosition) {
            if (isDoubleClick(500L) || parts == null || parts.size() <= viewPosition || viewPosition < 0) {
                return;
            }
            PartEntity item = parts.get(viewPosition);
            if (item == null) {
                return;
            }

            // 当前点击条目的部位id
            int partID = item.getId();

            // Tapping the current part again only recenters it, with no callback.
            if (selectedPartId == partID) {// 已经是当前部位
                scrollToPositionCentered(viewPosition);

            } else {
                // Clearing isSelect on the tapped part hides its badge when the row is rebound
                // just below.
                item.setIsSelect(false);
                // The old row is looked up by id before selectedPartId is overwritten; the result
                // is -1 when no part was selected.
                previousPosition = findPartPosition(selectedPartId);
                selectedPartId = item.getId();
                selectedPosition = viewPosition;
                adapter.notifyItemChanged(previousPosition);
                adapter.notifyItemChanged(selectedPosition);
                scrollToPositionCentered(viewPosition);

                if (itemClickListener != null) {
                    itemClickListener.onPartClick(item, viewPosition);
                }
            }
        }
    };

    public PartSwitchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        layoutManager = new MTLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(ResourceIds.DimenIds.beauty_switch_item_padding),
                getResources().getDimensionPixelOffset(ResourceIds.DimenIds.beauty_switch_item_padding_left)));

        adapter = new PartSwitchAdapter(parts);
        adapter.setOnItemClickListener(adapterClickListener);
        setAdapter(adapter);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void setPartItemData(List<PartEntity> list) {
        if (list == null) {
            return;
        }

        parts.clear();
        parts.addAll(list);
        // Full rebind; the selected id is kept, so a part in the new list with that id is drawn as
        // selected.
        adapter.notifyDataSetChanged();
    }

    public void setPartItemClick(PartSwitchItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void clearSelection() {
        selectedPartId = -1;
        // Repaints the old row before selectedPosition is reset, so that row draws as unselected.
        adapter.notifyItemChanged(selectedPosition);
        selectedPosition = -1;
        previousPosition = -1;
    }

    public void scrollToPositionCentered(int viewPosition) {
        if (layoutManager != null) {
            RecyclerViewScrollUtils.scrollToCenter(layoutManager, this, viewPosition);
        }
    }

    /**
     * Rebinds one part by id, for example after its badge flag changes; an unknown id is ignored.
     */
    public void refreshPart(int partId) {
        if (adapter != null) {
            int position = findPartPosition(partId);
            if (position != -1) {
                adapter.notifyItemChanged(position);
            }
        }
    }


    /**
     * Linear search that returns the first row with this id, or -1.
     */
    public int findPartPosition(int partId) {
        for (int i = 0; i < parts.size(); i++) {
            PartEntity part = parts.get(i);
            if (part.getId() == partId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取当前选中的部位id
     * @return 选中的部位id
     */
    public int getCurrentPartId() {
        return selectedPartId;
    }

    public void setPartId(int partId) {
        // The id is stored even when no row has it; in that case nothing is redrawn or scrolled.
        selectedPartId = partId;
        int position = findPartPosition(partId);
        if (position != -1) {
            if (adapter != null) {
                previousPosition = selectedPosition;
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
            scrollToPosition(position);
        }
    }

    public interface PartSwitchItemClickListener {

        void onPartClick(PartEntity partItem, int position);

    }

    public class PartSwitchAdapter extends BaseListAdapter<PartEntity> {

        private PartSwitchAdapter(List<PartEntity> list) {
            super(list);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row has the same view type.
            return 0;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return ResourceIds.LayoutIds.v3_beauty_item_switch_layout;
        }

        @Override
        public void convert(ViewHolder holder, int position, PartEntity item) {
            if (item == null) {
                return;
            }

            TextView newPartStyleTv = holder.getTextView(ResourceIds.ViewIds.v3_beauty_switch_tv);
            ImageView newPartStyleIv = holder.getImageView(ResourceIds.ViewIds.v3_beauty_switch_iv);
            ImageView newSymbolIv = holder.getImageView(ResourceIds.ViewIds.v3_beauty_switch_new_iv);

            // The text view and the badge view are null-checked, but the icon view is used without
            // a check.
            if (newPartStyleTv != null)
                newPartStyleTv.setText(item.getPartName());

            // 选中的部位
            if (selectedPartId == item.getId()) {
                // Pressed or normal background and the text color depend only on whether this
                // row's id equals selectedPartId.
                newPartStyleIv.setBackgroundResource(item.getPress());
                if (newPartStyleTv != null)
                    newPartStyleTv.setTextColor(getResources().getColor(ResourceIds.ColorRes2.color9782ff));
            } else {
                newPartStyleIv.setBackgroundResource(item.getNormal());
                if (newPartStyleTv != null)
                    newPartStyleTv.setTextColor(getResources().getColor(ResourceIds.ColorRes2.color262626));
            }

            if (newSymbolIv != null) {
                // The badge follows the part's isSelect flag, not the current selection.
                if (item.getIsSelect()) {
                    newSymbolIv.setVisibility(View.VISIBLE);
                } else {
                    newSymbolIv.setVisibility(View.GONE);
                }
            }
        }

    }

}
