/*
 * Answers two dispatcher actions for the A/B testing module and holds no state of its own. One
 * action returns the current group string. The other joins a test using the bundle extras and
 * returns the chosen code. Both delegate to ABTestingManager.
 */
package com.renvozo.library.abtesting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;

class ABTestingBundleHandler implements ContentDispatcher.ActionHandler {

    protected ABTestingBundleHandler() {
    }

    @Override
    public Bundle handle(ContentDispatcher dispatcher, @NonNull String action, @Nullable String dispatcherToken, @Nullable Bundle bundle) {
        Bundle result = null;
        // Any other action, or "absdk_enterResult" with a null bundle, leaves result null.
        if ("absdk_getAbInfo".equals(action)) {
            Context context = dispatcher.getContext();
            result = new Bundle();
            String abInfo = ABTestingManager.getABTestingCode(context);
            result.putString("RESULT_KEY_ABINFO", abInfo);
        } else if ("absdk_enterResult".equals(action) && bundle != null) {
            Context context = dispatcher.getContext();
            int[] codes = bundle.getIntArray("EXTRA_KEY_ALL_CODES_IN_ONE_TEST");
            // Missing extras read as 0 and false, and a missing code array makes joinAbTests
            // return defaultCode.
            int defaultCode = bundle.getInt("EXTRA_KEY_DEFAULT_CODE");
            boolean dryRun = bundle.getBoolean("EXTRA_KEY_DRY_RUN");
            result = new Bundle();
            int joiningCode = ABTestingManager.joinAbTests(context, codes, defaultCode, dryRun);
            result.putInt("RESULT_KEY_ENTERED_CODE", joiningCode);
        }

        return result;
    }

}
