package com.renvozo.mtmfgj.app.init;

/**
 * First-stage init of the main process; MakeupApplication calls preInit, postInit and init2 in
 * that order.
 */
public interface StartupTask {

    void preInit();

    void postInit();

    void init2();
}
