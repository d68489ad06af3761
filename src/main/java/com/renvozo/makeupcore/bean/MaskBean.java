package com.renvozo.makeupcore.bean;

// SKELETON
public class MaskBean {
}
