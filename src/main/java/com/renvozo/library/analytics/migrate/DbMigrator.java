package com.renvozo.library.analytics.migrate;

public class DbMigrator {
}
