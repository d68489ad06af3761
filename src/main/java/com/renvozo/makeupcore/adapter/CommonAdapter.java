package com.renvozo.makeupcore.adapter;

// SKELETON
public class CommonAdapter<T> {
}
