/*
 * Startup view as the presenter sees it: wake-up flag, start type and the call that begins data
 * loading.
 */
package com.renvozo.mtmfgj.startup.activity;

public interface StartupContract {

    interface StartupView {

        boolean isWakeUpIntent();

        int getStartType();

        void checkLoginAndStart();
    }
}
