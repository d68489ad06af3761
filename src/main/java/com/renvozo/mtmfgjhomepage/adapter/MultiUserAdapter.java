/*
 * Drives a list of family members capped at eight cells, with a trailing add-member cell while
 * there is room. setMembers copies the given list into the adapter's own list, and getCount,
 * isAddItem and getView all read that list. getView inflates or reuses an item view, then shows
 * either the add cell or one member's name, a picture chosen by sex, and a default marker. Changes
 * made through setMembers reach the screen only after notifyDataSetChanged is called.
 */
package com.renvozo.mtmfgjhomepage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupassistant.skindetector.util.MemberInfo;
import com.renvozo.mtmfgjhomepage.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class MultiUserAdapter extends BaseAdapter
{

    private Context context = null;
    /**
     * The adapter's own copy of the members. setMembers refills it in place rather than keeping
     * the caller's list.
     */
    private List<MemberInfo> members = new ArrayList<MemberInfo>();

    /**
     * Looks up the name, picture and marker views of one item layout each time it is constructed.
     */
    class ViewHolder
    {
        TextView nameView;
        ImageView picView;
        ImageView selectView;

        public ViewHolder(View view)
        {
            nameView= (TextView) view.findViewById(ResourceIds.Id.name);
            picView= (ImageView) view.findViewById(ResourceIds.Id.pic);
            selectView= (ImageView) view.findViewById(ResourceIds.Id.select);
        }

    }
    private static final String TAG = MultiUserAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    /**
     * Goes through setMembers, so later edits to the caller's list are not seen by the adapter.
     */
    public MultiUserAdapter(Context context, List<MemberInfo> members)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setMembers(members);
    }

    /**
     * Clears first and then adds everything, so a null argument leaves zero members and getCount
     * returns 1, which is just the add cell.
     */
    public void setMembers(List<MemberInfo> data)
    {
        if(members == null){
            members = new ArrayList<MemberInfo>();
        }
        members.clear();

        if(data != null)
            members.addAll(data);
    }

    /**
     * True only for the slot just past the last member, and only while there are not exactly eight
     * members. With 3 members, position 3 is the add cell; with 8 members, no position is.
     */
    public boolean isAddItem(int position){
        if(position == members.size() && (members.size() != 8)){
           return true;
        }
       return false;
    }

    /**
     * With 0 members this gives 1, with 5 members it gives 6, and with 8 or more it gives 8. At
     * the cap no add cell is shown, and members past the eighth are not shown.
     */
    @Override
    public int getCount() {

        int count =1;
        if(members == null){
            count = 1;
        }else if(members.size() < 8){
            count = members.size() + 1;
        }else {
            count = 8;
        }
        return count;
    }

    /**
     * Only positions below members.size() map to a member, so callers check isAddItem before
     * calling this.
     */
    @Override
    public Object getItem(int position) {

            return members.get(position);

    }

    @Override
    public long getItemId(int papsition) {
        return 0;
    }

    /**
     * Inflates a view only when nothing is recycled. The add cell gets a fixed label, the add icon
     * and a hidden marker.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout.user_item,null);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        } else{
            viewholder = new ViewHolder(convertView);
        }

        Log.d(TAG,"Multi-user adapter getView: position = " + position + "; getCount = " + getCount() + "; Datasize = " + members.size());

        if(isAddItem(position))
        {
            viewholder.nameView.setText("添加成员");
            viewholder.picView.setImageResource(ResourceIds.Drawable2.multi_user_add_btn);
            viewholder.selectView.setVisibility(View.GONE);
        }else {
            MemberInfo member = members.get(position);
            // A null member leaves whatever the recycled view showed before.
            if (member != null)
            {
                viewholder.nameView.setText(member.getName());
                // A sex value of 1 gets the man picture; any other value, including 0, gets the
                // woman picture.
                if (member.getSex() == 1)
                {
                    viewholder.picView.setImageResource(ResourceIds.Drawable2.multi_user_man);
                }else {
                    viewholder.picView.setImageResource(ResourceIds.Drawable2.multi_user_woman);
                }

                // Any non-zero default flag shows the marker. Both branches set visibility because
                // a recycled view may still carry the previous cell's state.
                if (member.getIs_default() != 0)
                {
                    viewholder.selectView.setVisibility(View.VISIBLE);
                }else {
                    viewholder.selectView.setVisibility(View.GONE);
                }

            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }
}
