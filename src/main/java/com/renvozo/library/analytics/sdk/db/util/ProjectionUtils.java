package com.renvozo.library.analytics.sdk.db.util;

public class ProjectionUtils {
}
