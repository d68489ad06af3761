package com.renvozo.makeupcore.adapter;

// SKELETON
public class BaseRecyclerAdapter<T> {
}
