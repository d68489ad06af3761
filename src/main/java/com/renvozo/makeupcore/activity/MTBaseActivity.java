package com.renvozo.makeupcore.activity;

// SKELETON
public class MTBaseActivity {
}
