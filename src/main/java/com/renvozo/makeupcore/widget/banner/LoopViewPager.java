package com.renvozo.makeupcore.widget.banner;

// SKELETON
public interface LoopViewPager {
}
