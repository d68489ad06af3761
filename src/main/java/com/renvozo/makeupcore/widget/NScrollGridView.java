package com.renvozo.makeupcore.widget;

// SKELETON
public class NScrollGridView {
}
