package com.renvozo.makeupcore.dialog;

// SKELETON
public interface OnItemClickListener {
}
