package com.renvozo.library.analytics.sdk.db;

public class DatabaseHelper {
}
