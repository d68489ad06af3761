package com.renvozo.library.analytics.migrate;

import com.renvozo.library.analytics.sdk.module.Module;

/**
 * Module slot for bringing over the event database of an earlier SDK; the events of the live
 * client already sit in "teemo.db" (upgraded in place by its helper), so starting it moves
 * nothing.
 */
public class DbMigrator implements Module {
}
