package com.renvozo.makeupcore.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. A subclass gives the layout of an item type and
 * fills a {@link ViewHolder} from an item; clicks and long clicks on an item go to the listeners.
 * <p>
 * The modules name the two methods a subclass writes in several ways: the layout method is
 * {@link #getLayoutId}, {@link #getItemLayoutId}, {@link #getItemLayout} or {@link #getLayoutRes},
 * and the binding method {@link #convert}, {@link #bindItem}, {@link #onBindItem},
 * {@link #bindView}, {@link #bindData} or {@link #onBindData}. Each of them, when not overridden,
 * hands over to the next name, so a subclass overrides whichever one it uses.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ItemHolder holder, int position);
    }

    /**
     * The holder of this adapter's items. It is a member of the adapter so that, inside a
     * subclass, the name ViewHolder means this holder even when the subclass is nested in a
     * RecyclerView (whose own member type of that name would otherwise win).
     */
    public static class ViewHolder extends com.renvozo.makeupcore.adapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The holder that this adapter creates for its items. */
    public static class ItemHolder extends ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    protected List<T> dataList;
    /** The same list as {@link #dataList}. */
    protected List<T> data;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseListAdapter() {
        this(null);
    }

    public BaseListAdapter(List<T> list) {
        setDataList(list);
    }

    /** Replaces the items (null means none); the caller notifies the change. */
    public void setDataList(List<T> list) {
        dataList = list == null ? new ArrayList<T>() : list;
        data = dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /** The item at the position, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final ItemHolder holder = new ItemHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && onItemLongClickListener.onItemLongClick(holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, position, getItem(position));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            convert(holder, position, getItem(position), payloads);
        }
    }

    /** The layout of items of the view type. */
    public int getLayoutId(int viewType) {
        return getItemLayoutId(viewType);
    }

    public int getItemLayoutId(int viewType) {
        return getItemLayout(viewType);
    }

    public int getItemLayout(int viewType) {
        return getLayoutRes(viewType);
    }

    public int getLayoutRes(int viewType) {
        throw new IllegalStateException(getClass().getName() + " gives no item layout");
    }

    /** Fills the holder from the item. */
    public void convert(ViewHolder holder, int position, T item) {
        bindItem(holder, position, item);
    }

    /** Updates the holder from the item for the payloads of a partial change; by default in full. */
    public void convert(ViewHolder holder, int position, T item, @NonNull List<Object> payloads) {
        convert(holder, position, item);
    }

    public void bindItem(ViewHolder holder, int position, T item) {
        onBindItem(holder, position, item);
    }

    public void onBindItem(ViewHolder holder, int position, T item) {
        bindView(holder, position, item);
    }

    public void bindView(ViewHolder holder, int position, T item) {
        bindData(holder, position, item);
    }

    public void bindData(ViewHolder holder, int position, T item) {
        onBindData(holder, position, item);
    }

    public void onBindData(ViewHolder holder, int position, T item) {
    }
}
