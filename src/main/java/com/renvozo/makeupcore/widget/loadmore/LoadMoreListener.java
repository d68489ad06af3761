package com.renvozo.makeupcore.widget.loadmore;

// SKELETON
public interface LoadMoreListener {
}
