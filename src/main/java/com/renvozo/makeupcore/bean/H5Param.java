package com.renvozo.makeupcore.bean;

// SKELETON
public class H5Param {
}
