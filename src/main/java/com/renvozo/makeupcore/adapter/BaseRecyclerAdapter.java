package com.renvozo.makeupcore.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items with {@link RecyclerViewHolder}s: a subclass gives
 * the layout of an item type ({@link #getLayoutId} or {@link #getItemLayoutId}) and fills the
 * holder in {@link #onBindItem}; a tap on an item goes to the {@link OnItemClickListener}.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected List<T> items;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The layout of items of the view type. */
    public int getLayoutId(int viewType) {
        return getItemLayoutId(viewType);
    }

    public int getItemLayoutId(int viewType) {
        throw new IllegalStateException(getClass().getName() + " gives no item layout");
    }

    /** Fills the holder from the item. */
    public abstract void onBindItem(RecyclerViewHolder holder, int position, T item);

    /** Updates the holder for the payloads of a partial change; by default in full. */
    public void onBindItemPayloads(RecyclerViewHolder holder, int position, T item, @NonNull List<Object> payloads) {
        onBindItem(holder, position, item);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        onBindItem(holder, position, getItem(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemPayloads(holder, position, getItem(position), payloads);
        }
    }
}
