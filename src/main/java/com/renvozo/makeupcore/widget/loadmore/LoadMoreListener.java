package com.renvozo.makeupcore.widget.loadmore;

/** Asked for the next page when a {@link LoadMoreRecyclerView} is scrolled to its end. */
public interface LoadMoreListener {

    void onLoadMore();
}
