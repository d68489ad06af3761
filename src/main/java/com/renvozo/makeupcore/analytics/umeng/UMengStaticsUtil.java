package com.renvozo.makeupcore.analytics.umeng;

// SKELETON
public class UMengStaticsUtil {
}
