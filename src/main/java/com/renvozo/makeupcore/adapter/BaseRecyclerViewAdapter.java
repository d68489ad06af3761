package com.renvozo.makeupcore.adapter;

// SKELETON
public class BaseRecyclerViewAdapter<T> {
}
