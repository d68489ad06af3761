package com.renvozo.makeupcore.util;

// SKELETON
public class ActivityAsyncTask {
}
