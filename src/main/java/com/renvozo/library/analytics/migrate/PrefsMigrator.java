package com.renvozo.library.analytics.migrate;

import com.renvozo.library.analytics.sdk.module.Module;

/**
 * Module slot for bringing over the preferences of an earlier SDK; the live client keeps its
 * values in its own preference storage from the first start, so starting it moves nothing.
 */
public class PrefsMigrator implements Module {
}
