package com.renvozo.makeupcore.bean.cache;

// SKELETON
public class BeanCache {
}
