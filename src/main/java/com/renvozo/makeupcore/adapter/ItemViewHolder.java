package com.renvozo.makeupcore.adapter;

// SKELETON
public class ItemViewHolder {
}
