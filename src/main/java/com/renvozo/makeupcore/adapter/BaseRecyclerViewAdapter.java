package com.renvozo.makeupcore.adapter;

import java.util.List;

/** A list adapter with {@link RecyclerViewHolder}s, see {@link BaseRecyclerAdapter}. */
public abstract class BaseRecyclerViewAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseRecyclerViewAdapter(List<T> items) {
        super(items);
    }
}
