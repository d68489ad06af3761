/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.result.StatusResult;

/** One social platform bound to an activity; its actions report through the status listener. */
public abstract class SnsPlatform {

    /** The parameters of one action; {@link #action} is the code reported back with its status. */
    public abstract static class ActionParams {
        protected final int action;

        protected ActionParams(int action) {
            this.action = action;
        }
    }

    private Activity activity;
    private PlatformStatusListener statusListener;

    public void bind(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setStatusListener(PlatformStatusListener listener) {
        this.statusListener = listener;
    }

    /** Runs an action; with no platform SDK here, it reports that the platform's app is missing. */
    public void doAction(ActionParams params) {
        report(params.action, new StatusResult(StatusResult.NOT_INSTALLED, "platform app not installed"));
    }

    /** Signs in; reported under the same action code as the platform's sign-in. */
    public void authorize() {
        report(authorizeAction(), new StatusResult(StatusResult.NOT_INSTALLED, "platform app not installed"));
    }

    protected abstract int authorizeAction();

    public void handleIntent(Intent intent) {
    }

    public void release() {
        statusListener = null;
        activity = null;
    }

    protected void report(int action, StatusResult result) {
        if (statusListener != null) {
            statusListener.onStatus(this, action, result);
        }
    }
}
