/*
 * Holds the backing list for a RecyclerView adapter and an inflater built from its context.
 * Subclasses read items directly when binding. insertItem and setItems change the list under the
 * adapter's own lock and then notify RecyclerView, so the size returned by getItemCount matches
 * what was announced.
 */
package com.renvozo.makeupassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAssistantAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected ArrayList<T> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;

    public BaseAssistantAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        insertItem(item, -1);
    }

    public void insertItem(T item, int position) {
        if (item == null) return;
        synchronized (this) {
            // A position outside 0..size, such as the -1 passed by addItem, appends instead. With
            // 3 items, position 3 inserts at the end, while position 5 appends and reports
            // position 3.
            if (position >= 0 && position <= items.size()) {
                items.add(position, item);
            } else {
                items.add(item);
                position = items.size() - 1;
            }
            notifyItemInserted(position);
        }
    }

    public void setItems(List<T> items) {
        synchronized (this) {
            this.items.clear();
            // Null and empty input both clear the list and refresh every row.
            if (items == null || items.isEmpty()) {
                notifyDataSetChanged();
                return;
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
