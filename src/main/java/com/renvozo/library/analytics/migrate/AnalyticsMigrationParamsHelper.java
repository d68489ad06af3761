package com.renvozo.library.analytics.migrate;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.observer.ProcessObserver;

/**
 * Brings the stored parameters of an earlier SDK over once the SDK has started in the process.
 */
public class AnalyticsMigrationParamsHelper implements ProcessObserver {
    @Override
    public void onProcessStart(ObserverAtom<String> extra) {
        TeemoContext context = TeemoContext.instance();
        if (context != null && context.isMainProcess()) {
            ParamsMigrationHelper.migrateStoreParams(context);
        }
    }
}
