package com.renvozo.library.analytics.gid;

public class GidManager {
}
