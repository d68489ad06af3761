package com.renvozo.makeupcore.widget.constraintlayout;

// SKELETON
public class MTConstraintLayout {
}
