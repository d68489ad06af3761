package com.renvozo.makeupcore.widget.indicator;

// SKELETON
public class MTCommonNavigator {
}
