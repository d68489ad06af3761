package com.renvozo.library.analytics.sdk.content;

/**
 * Keeps the process's {@link TeemoContext}.
 */
public interface ITeemoContextHolder extends ContentHolder {
    TeemoContext getTeemoContext();

    void setTeemoContext(TeemoContext context);
}
