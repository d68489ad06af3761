package com.renvozo.mtmfgj.app.init;

/**
 * Second-stage init: tools present in every build, then tools for tester builds only.
 */
public interface DebugTask {

    void initReleaseTools();

    void initDebugTools();
}
