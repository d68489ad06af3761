/*
 * Supplies rows for a member list built on BaseAdapter, optionally followed by an "add member"
 * row. When showAddItem is set, getCount reserves one slot after the members until eight members
 * are present. getView uses isAddItem to choose between the add row and a member row, which shows
 * the member's name and a man or woman avatar chosen by sex.
 */
package com.renvozo.makeupassistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.skindetector.util.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {

    public static int INVALID_INDEX = -2;
    public static int DEFAULT_WIDTH = 300;
    /** The member popup wraps its height. */
    public static int DEFAULT_HEIGHT = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

    private List<MemberInfo> members;
    /**
     * Decides whether getCount reserves the extra add-member slot.
     */
    public boolean showAddItem = false;

    public MemberAdapter() {
    }

    public MemberAdapter(Boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    public void setMembers(List<MemberInfo> members) {
        // The caller's list is copied, so later changes to it are not seen until setMembers is
        // called again. Passing null throws NullPointerException from addAll.
        this.members = new ArrayList<>();
        this.members.addAll(members);
    }

    public boolean isAddItem(int position) {
        if (members == null) return position == 0;
        // With 3 members, position 3 is the add row. With 8 members, no position is, because the
        // list is full.
        return position == members.size() && members.size() != 8;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (showAddItem) {
            if (members == null) {
                size = 1;
            } else {
                // With 5 members this gives 6 rows, 5 members and the add row. With 8 or more it
                // gives exactly 8, so there is no add row and members past the eighth are not
                // shown.
                size = members.size() >= 8 ? 8 : members.size() + 1;
            }
        } else {
            size = members == null ? 0 : members.size();
        }
        return size;
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView;
        MemberViewHolder holder;
        if (view == null) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutIds.multiuser_listitem, null);
            holder = new MemberViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = new MemberViewHolder(itemView);
        }
        if (isAddItem(i)) {
            holder.nameView.setText("添加成员");
            holder.avatarView.setImageResource(AppResources.DrawableIds.titlebar_pic_add);
        } else {
            MemberInfo memberInfo = members.get(i);
            // A null member leaves whatever name and avatar the recycled view already showed.
            if (memberInfo != null) {
                holder.nameView.setText(memberInfo.getName());
                // Sex value 1 selects the man avatar, and every other value selects the woman
                // avatar.
                if (memberInfo.getSex() == 1) {
                    holder.avatarView.setImageResource(AppResources.DrawableIds.titlebar_pic_man);
                } else {
                    holder.avatarView.setImageResource(AppResources.DrawableIds.titlebar_pic_woman);
                }
            }
        }
        return itemView;
    }

    public class MemberViewHolder {
        TextView nameView;
        ImageView avatarView;

        public MemberViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(AppResources.ViewIds.multiuser_name);
            avatarView = (ImageView) itemView.findViewById(AppResources.ViewIds.multiuser_img);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
