package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;

/**
 * Keeps the process's client and its context.
 */
interface ITeemoHolder extends ITeemoContextHolder {
    AbsClient getTeemoAgent();

    void setTeemoAgent(AbsClient agent);
}
