package com.renvozo.makeupcore.widget.scroll;

// SKELETON
public class ScrollUtil {
}
