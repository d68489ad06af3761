package com.renvozo.makeupcore.widget.banner;

// SKELETON
public class CardBannerView {
}
