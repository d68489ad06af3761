/*
 * Manages on/off switches for network, location, Wi-Fi and app-list access. Each switch has a
 * value kept as JSON under PERMISSION_SWITCHER in StorageManager, and a set of names switched on
 * only in memory. startInitialization must load the switches first; the switching calls check the
 * initialization state. switchOn and switchOff post a job that reloads the stored JSON if it
 * changed, applies the change under this object's lock, then saves and notifies observers through
 * the injected subject, but only when something changed. isSwitchOn reads the state at once, on
 * the caller's thread.
 */
package com.renvozo.library.analytics.sdk.content;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.job.Initializer;
import com.renvozo.library.analytics.sdk.job.InitializerChecker;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.job.JobScheduler;
import com.renvozo.library.analytics.sdk.observer.ObserverOwner;
import com.renvozo.library.analytics.sdk.observer.ObserverSubject;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.utils.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class PermissionSwitcherManager extends InitializerChecker implements Initializer,
        ObserverOwner<PermissionSwitcherManager.PermissionObserver> {
    /**
     * Default for every switch except NETWORK, whose default comes from the constructor.
     */
    private static final boolean DEFAULT_SWITCHER_STATE = false;
    private volatile JsonUtil.JsonIgnoreErrorWrapper mPermissionSwitcher;
    private final StorageManager mStorageManager;
    private final boolean mDefaultNetworkSwitcherStat;
    /**
     * Names that are on only for the life of this object; saveSwitcher writes only the JSON, so
     * these names are never stored.
     */
    private volatile Set<String> mTemperarilyOnSwitches = new HashSet<>();
    /**
     * The last stored or default JSON string that was loaded, used to detect outside changes.
     * saveSwitcher does not update it, so the next check parses the saved JSON again.
     */
    private volatile String mCache;
    private ObserverSubject<PermissionObserver> mSubject;

    public interface PermissionObserver {

        void onSwitcherChanged(Switcher... changedSwitcher);
    }


    PermissionSwitcherManager(@NonNull StorageManager storageManager, boolean defaultNetworkSwitcherStat) {
        mStorageManager = storageManager;
        mDefaultNetworkSwitcherStat = defaultNetworkSwitcherStat;
    }

    @Override
    public void inject(ObserverSubject<PermissionObserver> observerSubject) {
        this.mSubject = observerSubject;
    }

    /**
     * Becomes true as soon as loadSwitcher has run once, even if storage was empty and defaults
     * were built.
     */
    @Override
    public boolean isInitialized() {
        return !isSwitcherEmpty();
    }

    @Override
    public void startInitialization() {
        // Loads before calling the base method, so isInitialized already returns true while the
        // base startInitialization runs.
        loadSwitcher();
        super.startInitialization();
    }

    boolean isSwitcherEmpty() {
        return mPermissionSwitcher == null;
    }

    @VisibleForTesting
    JobScheduler getJobScheduler() {
        return JobEngine.scheduler();
    }

    /**
     * Reloads only when storage holds a non-empty string that differs from mCache, so an empty
     * store keeps the current state in memory. It re-enters the lock safely from isSwitchOn.
     */
    @WorkerThread
    private synchronized void checkIsLoaded() {
        String cache = mStorageManager.get(Persistence.PERMISSION_SWITCHER);
        if (!TextUtils.isEmpty(cache) && !StringUtil.equal(cache, mCache)) {
            loadSwitcher();
        }
    }

    @WorkerThread
    synchronized void loadSwitcher() {
        String permissionSwitcher = mStorageManager.get(Persistence.PERMISSION_SWITCHER);
        if (!TextUtils.isEmpty(permissionSwitcher)) {
            mCache = permissionSwitcher;
            mPermissionSwitcher = JsonUtil.with(permissionSwitcher);
        } else {
            // With nothing stored, builds defaults only in memory: NETWORK takes the constructor
            // flag and the other three are false. Nothing is written until saveSwitcher runs.
            JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(new JSONObject());
            wrapper.put(Switcher.NETWORK.getName(),
                    getDefaultSwitcherState(Switcher.NETWORK));
            wrapper.put(Switcher.LOCATION.getName(),
                    getDefaultSwitcherState(Switcher.LOCATION));
            wrapper.put(Switcher.WIFI.getName(),
                    getDefaultSwitcherState(Switcher.WIFI));
            wrapper.put(Switcher.APP_LIST.getName(),
                    getDefaultSwitcherState(Switcher.APP_LIST));
            mCache = wrapper.toString();
            mPermissionSwitcher = wrapper;
        }
    }

    private boolean getDefaultSwitcherState(Switcher switcher) {
        return switcher == Switcher.NETWORK ? mDefaultNetworkSwitcherStat : DEFAULT_SWITCHER_STATE;
    }

    /**
     * Does nothing before the first load.
     */
    @WorkerThread
    synchronized void saveSwitcher() {
        if (!isSwitcherEmpty()) {
            JSONObject data = mPermissionSwitcher.get();
            mStorageManager.put(Persistence.PERMISSION_SWITCHER, data.toString());
        }
    }

    /**
     * 通过任务调度器异步执行。
     */
    void switchOff(final boolean permanently, @NonNull final Switcher... switchers) {
        getJobScheduler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread, so an initialization check that fails is reported
                // there and not to the caller of switchOff.
                checkInitializationState();
                checkIsLoaded();

                // Saves and notifies only if at least one switch actually changed.
                if (changeSwitcherOff(permanently, switchers)) {
                    saveSwitcher();
                    notifyObservers(switchers);
                }
            }
        });
    }

    private void notifyObservers(Switcher... switchers) {
        ObserverSubject<PermissionObserver> subject = mSubject;
        // Reads mSubject once, and skips the call when no subject was injected or it has no
        // observers. Every requested switcher is passed on, including ones that did not change.
        if (subject != null && subject.getObserverCount() > 0) {
            subject.getObserverDelegate().onSwitcherChanged(switchers);
        }
    }

    synchronized boolean changeSwitcherOff(boolean permanently, @NonNull Switcher... switchers) {
        boolean result = false;
        for (final Switcher switcher : switchers) {
            // Switches under cloud control only are skipped and never change.
            if (!switcher.isCloudControlOnly()) {
                JsonUtil.JsonIgnoreErrorWrapper permissionSwitcher = mPermissionSwitcher;
                // Clearing a temporary on counts as a change even when the stored value stays the
                // same. For example, WIFI turned on temporarily with false stored, then
                // switchOff(false, WIFI), returns true, so it is saved and observers are notified.
                result |= mTemperarilyOnSwitches.remove(switcher.getName());
                // Only a permanent call writes false, and only when the current value is true; a
                // missing key falls back to its default.
                if (permanently && permissionSwitcher.getBoolean(switcher.getName(),
                        getDefaultSwitcherState(switcher))) {
                    permissionSwitcher.put(switcher.getName(), false);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Shorthand for a permanent switch-off.
     */
    void switchOff(@NonNull Switcher... switchers) {
        switchOff(true, switchers);
    }

    /**
     * 通过任务调度器异步执行。
     */
    void switchOn(final boolean permanently, @NonNull final Switcher... switchers) {
        getJobScheduler().post(new Runnable() {
            @Override
            public void run() {
                checkInitializationState();
                checkIsLoaded();

                if (changeSwitcherOn(permanently, switchers)) {
                    saveSwitcher();
                    notifyObservers(switchers);
                }
            }
        });
    }

    /**
     * Mirrors changeSwitcherOff; a permanent call also adds the name to the temporary set, so a
     * later non-permanent switchOff leaves the stored true in place.
     */
    synchronized boolean changeSwitcherOn(boolean permanently, @NonNull Switcher... switchers) {
        boolean result = false;
        for (final Switcher switcher : switchers) {
            if (!switcher.isCloudControlOnly()) {
                JsonUtil.JsonIgnoreErrorWrapper permissionSwitcher = mPermissionSwitcher;
                result |= mTemperarilyOnSwitches.add(switcher.getName());
                // For example, switchOn(true, LOCATION) with nothing stored: the default false is
                // read, true is written, and result is true.
                if (permanently && !permissionSwitcher.getBoolean(switcher.getName(),
                        getDefaultSwitcherState(switcher))) {
                    permissionSwitcher.put(switcher.getName(), true);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Shorthand for a permanent switch-on.
     */
    void switchOn(@NonNull Switcher... switchers) {
        switchOn(true, switchers);
    }

    boolean isSwitchOn(@NonNull Switcher switcher) {
        // The initialization check runs outside the lock, before any reload.
        checkInitializationState();
        synchronized (this) {
            checkIsLoaded();

            JsonUtil.JsonIgnoreErrorWrapper permissionSwitcher = mPermissionSwitcher;

            // Runs on the caller's thread and may reload from storage, under the same lock as the
            // scheduler's changes. A temporary on overrides a persisted false.
            return mTemperarilyOnSwitches.contains(switcher.getName()) ||
                    permissionSwitcher.getBoolean(switcher.getName(), getDefaultSwitcherState(switcher));
        }
    }
}
