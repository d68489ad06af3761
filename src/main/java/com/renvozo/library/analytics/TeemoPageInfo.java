package com.renvozo.library.analytics;

/**
 * An Activity that tells its page name itself, ahead of the {@code TeemoPage} annotation.
 */
public interface TeemoPageInfo {
    String getTeemoPageName();
}
