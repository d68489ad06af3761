/*
 * Shows a horizontal list of mouth types with one highlighted as selected, and reports taps to an
 * OnMouthTypeSelectedListener. The controller owns a single list instance that it hands to the
 * adapter at construction and refills in place, so the row position given to the click listener
 * indexes straight into it. The selection lives in selectedType, and bindData draws it as a mask
 * over the matching row; selectType refreshes only the old and new rows. show and hide swap the
 * view's visibility and play the loaded animations.
 */
package com.renvozo.makeuptry.trycolor.material;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renvozo.makeuptry.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.widget.recyclerview.decoration.ListDividerDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeuptry.trycolor.statistics.TryColorStatistics;
import com.renvozo.makeupeditor.configuration.MouthType;

import java.util.ArrayList;
import java.util.List;

public class MouthTypeListController {

    private Context context;

    private RecyclerView recyclerView;
    private Animation showAnimation;
    private Animation hideAnimation;
    private MTLinearLayoutManager layoutManager;
    private MouthTypeAdapter adapter;
    /**
     * This list is never replaced, only cleared and refilled by setMouthTypes, because the adapter
     * was given this instance.
     */
    private List<MouthType> mouthTypes = new ArrayList<>();
    private MouthType selectedType;

    private OnMouthTypeSelectedListener selectionListener;

    /**
     * Taps for which isFastClick(300L) reports true are ignored. Otherwise the tapped type is
     * highlighted first, then reported and logged.
     */
    private BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            if (MTBaseActivity.isFastClick(300L)) {
                return;
            }
            MouthType type = mouthTypes.get(position);
            selectType(type);
            if (selectionListener != null) {
                selectionListener.onMouthTypeSelected(type);
            }

            TryColorStatistics.TryOnStatistics.logZdysChoose(type);
        }
    };

    MouthTypeListController(RecyclerView recyclerView, OnMouthTypeSelectedListener listener) {
        this.recyclerView = recyclerView;
        this.selectionListener = listener;
        context = this.recyclerView.getContext();

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.trycolor_material_show_anim);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.trycolor_material_hide_anim);

        layoutManager = new MTLinearLayoutManager(context, MTLinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSmoothScrollSpeed(200.0f);
        this.recyclerView.setLayoutManager(layoutManager);

        this.recyclerView.setHasFixedSize(true);
        // Change animations are turned off so that notifyItemChanged from selectType rebinds a row
        // without a cross-fade. The cast expects the RecyclerView's animator to be a
        // DefaultItemAnimator.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) this.recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        ListDividerDecoration decoration = new ListDividerDecoration(context, 0);
        decoration.setDrawable(this.recyclerView.getResources().getDrawable(R.drawable.try_makeup_color_material_additional_item_divider));
        this.recyclerView.addItemDecoration(decoration);

        adapter = new MouthTypeAdapter(mouthTypes);
        this.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Types are compared by reference, so tapping the already selected type again does nothing.
     * Otherwise both the previous and the new row are rebound: with index 2 selected, tapping
     * index 0 notifies rows 2 and 0, and bindData moves the mask.
     */
    private void selectType(MouthType type) {
        if (selectedType != type) {
            int previous = mouthTypes.indexOf(selectedType);
            adapter.notifyItemChanged(previous);
            selectedType = type;
            int index = mouthTypes.indexOf(selectedType);
            adapter.notifyItemChanged(index);
        }
    }

    void show() {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.startAnimation(showAnimation);
    }

    void hide() {
        recyclerView.setVisibility(View.GONE);
        recyclerView.startAnimation(hideAnimation);
    }

    /**
     * This only stores the value and does not notify the adapter, so it should be set before
     * setMouthTypes, whose full refresh draws the mask.
     */
    public void setSelectedType(MouthType type) {
        selectedType = type;
    }

    public void setMouthTypes(List<MouthType> mouthTypes) {
        this.mouthTypes.clear();
        // Null or empty input leaves the list empty; the adapter is refreshed either way.
        if (mouthTypes != null && mouthTypes.size() > 0) {
            this.mouthTypes.addAll(mouthTypes);
        }
        adapter.notifyDataSetChanged();
    }

    public interface OnMouthTypeSelectedListener {
        void onMouthTypeSelected(MouthType type);
    }

    private class MouthTypeAdapter extends BaseListAdapter<MouthType> {

        MouthTypeAdapter(List<MouthType> list) {
            super(list);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.try_makeup_color_material_additional_item;
        }

        @Override
        public void bindData(ViewHolder holder, int position, MouthType data) {
            holder.getRootView().setTag(data.getNativeType());
            holder.getImageView(R.id.try_makeup_color_material_additional_item_thumb_iv).setImageResource(data.getIconRes());
            holder.getTextView(R.id.try_makeup_color_material_additional_item_name_tv).setText(context.getString(data.getNameRes()));
            // The mask is shown only on the row whose type is the same instance as the selected
            // one.
            if (selectedType == data) {
                holder.getView(R.id.try_makeup_color_material_additional_item_select_mask_rl).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.try_makeup_color_material_additional_item_select_mask_rl).setVisibility(View.GONE);
            }
        }
    }
}
