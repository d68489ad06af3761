package com.renvozo.makeupcore.widget.seekbar;

// SKELETON
public class MTSeekBar {
}
