package com.renvozo.webview.utils;

/**
 * Marks classes read by field name from JSON (kept as they are); the web module's name for the
 * app's UnProguard.
 */
public interface UnProguard extends com.renvozo.makeupcore.util.UnProguard {
}
