package com.renvozo.makeupcore.widget.recyclerview.decoration;

// SKELETON
public class DividerItemDecoration {
}
