/*
 * Renders one CategoryGroup as a section of a sectioned RecyclerView: a header row with the
 * category name and a check box, then one thumbnail row per MaterialItem. Checking the header
 * stores the state in the group and applies it to the group's items. Tapping a thumbnail toggles
 * only that item. Both paths end by calling an optional SelectionListener with the new state, so
 * the owning screen can react.
 */
package com.renvozo.makeupmaterialcenter.manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.widget.IconFontView;
import com.renvozo.makeupcore.widget.text.MagicTextView;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupImageLoader;
import com.renvozo.makeupmaterialcenter.R;

import java.util.List;

/**
 * 素材管理列表适配器
 */
public class MaterialManageAdapter extends io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection {

    /**
     * Supplies the category, the header check state and the item list.
     */
    private CategoryGroup callback;
    private List<MaterialItem> items;
    private SelectionListener selectionListener;

    public MaterialManageAdapter(CategoryGroup callback) {
        // The first layout is for the header row, the second for each item row.
        super(R.layout.material_manager_group_item,R.layout.material_manager_child_item);
        this.callback = callback;
        // The list reference is read once here, so callback must be non-null at construction, and
        // the row count follows this list.
        this.items = this.callback.getItems();
    }

    @Override
    public int getContentItemsTotal() {
        // A null list gives an empty section with only the header.
        return items==null?0:items.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MaterialItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new CategoryViewHolder(view);
    }

    /**
     * 组item绑定视图holder
     * @param holder 部分ViewHolder
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        if (callback!=null) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            ThemeMakeupCategory category = callback.getCategory();
            categoryHolder.titleView.setText(category.getName());
            // The listener is detached while syncing, so setting the box from data does not fire
            // checkedChangeListener, re-apply the state to the items or notify selectionListener.
            // When the states already match, the box is left alone.
            if (callback.isChecked()!=categoryHolder.checkBox.isChecked()){
                categoryHolder.checkBox.setOnCheckedChangeListener(null);
                categoryHolder.checkBox.setChecked(callback.isChecked());
                categoryHolder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            }
        }
    }

    /**
     * 子item绑定视图holder
     * @param holder 部分ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MaterialItemViewHolder itemHolder = (MaterialItemViewHolder) holder;
        // position indexes items directly, so it must be in 0 to getContentItemsTotal()-1.
        MaterialItem item = items.get(position);
        ThemeMakeupConcrete concrete = item.getConcrete();
        boolean sel = item.isSelected();
        itemHolder.nameView.setText(concrete.getName());
        itemHolder.nameView.setSelected(sel);
        itemHolder.stateView.setVisibility(concrete.getIsFavorite()?View.VISIBLE:View.GONE);
        // The click handler is created once per holder, so this tag is how it finds whichever item
        // is bound after the row is recycled.
        itemHolder.thumbView.setTag(item);
        // INVISIBLE rather than GONE keeps the mark's space in the layout, so the row does not
        // shift when selection changes.
        itemHolder.selectedView.setVisibility(sel?View.VISIBLE:View.INVISIBLE);
        // The thumbnail is loaded on every bind because recycled rows may still show an earlier
        // concrete's image.
        ThemeMakeupImageLoader.loadConcreteThumbnail(concrete,itemHolder.thumbView);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    //选中监听器
    interface SelectionListener{
        void onCategoryChecked(boolean sel);//分类监听

        void onItemChecked(boolean sel);//子项监听
    }

    /**
     * A single instance serves every header check box. It stores the new state in the group, then
     * calls applyCheckedToItems, then passes the same value to the selection listener.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (callback!=null){
                callback.setChecked(b);
                callback.applyCheckedToItems();
            }
            if (selectionListener!=null) {
                selectionListener.onCategoryChecked(b);
            }
        }
    };

    //分类组视图holder
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CheckBox checkBox;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.manager_category_name_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.manager_category_cb);
            // Attached once at creation; onBindHeaderViewHolder removes it only for the moment it
            // sets the box from data.
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    //素材item视图holder
    private class MaterialItemViewHolder extends RecyclerView.ViewHolder{
        private MagicTextView nameView;
        private ImageView thumbView;
        private ImageView selectedView;
        private IconFontView stateView;

        MaterialItemViewHolder(View itemView) {
            super(itemView);
            nameView = (MagicTextView) itemView.findViewById(R.id.material_item_name);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb_iv);
            selectedView = (ImageView) itemView.findViewById(R.id.selected_iv);
            stateView = (IconFontView) itemView.findViewById(R.id.state_iv);
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item comes from the tag set during binding, not from a captured
                    // variable, so it is correct after recycling.
                    MaterialItem item = (MaterialItem) view.getTag();
                    boolean sel = !item.isSelected();
                    // setSelected moves the group count through its listener. The row's views are
                    // then updated directly instead of rebinding the whole section.
                    item.setSelected(sel);
                    selectedView.setVisibility(sel?View.VISIBLE:View.INVISIBLE);
                    nameView.setSelected(sel);
                    if (selectionListener!=null){
                        selectionListener.onItemChecked(sel);
                    }
                }
            });
        }
    }
}
