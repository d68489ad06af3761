package com.renvozo.makeupcore.widget.recyclerview.layoutmanager;

// SKELETON
public class MakeupLinearLayoutManager {
}
