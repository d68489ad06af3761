/*
 * Runs a one-time upload of data kept in an older format, triggered by the first app-visible
 * callback. onAppVisible sets a flag so later callbacks do nothing. Only in the main process does
 * it ask AnalyticsContext whether that upload already completed. If it has not, a named background
 * thread builds an AnalyticsContext from the TeemoContext settings and the current gid, then calls
 * its upload.
 */
package com.renvozo.library.analytics.migrate;

import com.renvozo.library.analytics.migrate.context.AnalyticsContext;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.network.NetworkFactory;
import com.renvozo.library.analytics.sdk.observer.AppVisibilityObserver;

/**
 * A helper class that uploads old data once, when the app first becomes
 * visible in the main process.
 */
public class AnalyticsMigrationDbHelper implements AppVisibilityObserver {
    private static final String TAG = "AnalyticsMigrationHelper";
    private static final String THREAD_NAME = "Teemo-OldDataUploader";

    private OldMigrateThread mOldMigrateThread;
    /**
     * Set on the first onAppVisible call whatever the process or outcome, so the check runs at
     * most once per instance; a non-main process never retries later.
     */
    private boolean mIsRun = false;

    @Override
    public void onAppVisible() {
        if (!mIsRun) {
            mIsRun = true;
            TeemoContext context = TeemoContext.instance();
            if (context.isMainProcess()) {
                migrateDatabase(context);
            }
        }
    }

    @Override
    public void onAppInvisible() {
        // do nothing
    }


    private void migrateDatabase(TeemoContext context) {
        // The field is non-null from thread construction until run finishes upload, so no second
        // thread starts while one is uploading.
        if (mOldMigrateThread == null) {
            if (AnalyticsContext.isOldDataUploadComplete(context)) {
                TeemoLog.d(TAG, "Don't need to upload old data.");
            } else {
                new OldMigrateThread().start();
            }
        }
    }

    private void upload() {
        TeemoContext context = TeemoContext.instance();
        // The gid is fetched with false as the second argument; its id and status travel into the
        // AnalyticsContext alongside the key, password, RSA key, encrypt version, network switch
        // and test flag.
        Gid.GidModel gidModel = context.getGidProvider()
                .get(context, false);
        AnalyticsContext analyticsContext = new AnalyticsContext(
                context.getContext(),
                context.getAppKey(),
                context.getAppPassword(),
                context.getRsaKey(),
                context.getEncryptVersion(),
                context.isSwitchOn(Switcher.NETWORK),
                context.isTestEnvironment(),
                NetworkFactory.createClient(context),
                gidModel.getId(),
                gidModel.getStatus());
        analyticsContext.upload();
    }

    private class OldMigrateThread extends Thread {

        private OldMigrateThread() {
            setName(THREAD_NAME);
            // Storing itself in the constructor, before start is called, means migrateDatabase
            // sees the field set as soon as the thread object exists.
            mOldMigrateThread = this;
        }

        @Override
        public void run() {
            upload();
            // Reached only when upload returns normally; if upload throws, the field stays set and
            // migrateDatabase starts no further thread.
            mOldMigrateThread = null;
        }
    }
}
