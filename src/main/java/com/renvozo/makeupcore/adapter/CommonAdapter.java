package com.renvozo.makeupcore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for list and grid views over a list of items: a subclass gives the layout of an
 * item and fills a {@link ViewHolder}, which is kept on the recycled item view.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> datas;

    public CommonAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract int getLayoutId(int position);

    public abstract void bindView(ViewHolder holder, int position, T data);

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(position), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position, getItem(position));
        return convertView;
    }
}
