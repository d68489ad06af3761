package com.renvozo.makeupcore.widget.ratio;

// SKELETON
public class RatioImageView {
}
