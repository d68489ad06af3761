/*
 * Runnable that sends action 0 to the activity's presenter; activity must be set first.
 */
package com.renvozo.makeupassistant;

class PresenterStartTask implements Runnable {
    AssistantHomeActivity activity;

    @Override
    public void run() {
        activity.presenter.handleAction(0);
    }
}
