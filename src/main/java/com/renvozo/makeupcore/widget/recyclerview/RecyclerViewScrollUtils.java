package com.renvozo.makeupcore.widget.recyclerview;

// SKELETON
public class RecyclerViewScrollUtils {
}
