package com.renvozo.makeupcore.adapter;

import android.view.View;

/** The item holder of {@link BaseRecyclerAdapter}. */
public class RecyclerViewHolder extends ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
