package com.renvozo.makeupcore.widget.loadmore;

// SKELETON
public class LoadMoreRecyclerView {
}
