package com.renvozo.makeupcore.adapter;

// SKELETON
public class ViewHolder {
}
