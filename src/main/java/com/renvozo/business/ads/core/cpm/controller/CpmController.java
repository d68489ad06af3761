package com.renvozo.business.ads.core.cpm.controller;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.handler.NetworkCommand;
import com.renvozo.business.ads.core.cpm.handler.NetworkContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the CPM load of one ad position: its DSPs are started in rounds of the config's schedule
 * count, each with its time limit; the best-priority success wins, and when every round failed the
 * load fails. The DSPs report here; every step runs on the main thread.
 */
public class CpmController implements ICpmCallback {

    /**
     * The end of a CPM load.
     */
    public interface Listener {
        /**
         * The winning DSP has its ad.
         */
        void onCpmSuccess(DspScheduleInfo.DspSchedule schedule);

        /**
         * A DSP's ad data is there (e.g. from its own cache) before its load ends.
         */
        void onCpmDataSuccess(DspScheduleInfo.DspSchedule schedule);

        /**
         * No DSP has an ad; networkSuccessSchedule is one that got data but no ad, if any.
         */
        void onCpmFailure(DspScheduleInfo.DspSchedule networkSuccessSchedule);
    }

    private static final long DEFAULT_TIMEOUT_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DspScheduleInfo mScheduleInfo;
    private final Map<DspScheduleInfo.DspSchedule, Runnable> mTimeouts = new HashMap<>();
    private Listener mListener;
    private boolean mFinished;

    public CpmController(ConfigInfo configInfo, Listener listener) {
        mScheduleInfo = DspScheduleInfo.getInstance(configInfo);
        mListener = listener;
    }

    public DspScheduleInfo getScheduleInfo() {
        return mScheduleInfo;
    }

    /**
     * @return who the DSPs report to: this controller
     */
    public ICpmCallback getContext() {
        return this;
    }

    public void start() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                NetworkCommand.getCommand(0).execute(new NetworkContext(CpmController.this, null));
            }
        });
    }

    public void cancel() {
        mFinished = true;
        mListener = null;
        for (Runnable timeout : mTimeouts.values()) {
            mHandler.removeCallbacks(timeout);
        }
        mTimeouts.clear();
        mScheduleInfo.cancelAndClear(null);
    }

    public boolean isFinished() {
        return mFinished;
    }

    // ---------------- schedule steps ----------------

    public void onExecuting(final DspScheduleInfo.DspSchedule schedule) {
        double configured = schedule.getConfig().getTimeout();
        long timeoutMs = configured > 0 ? (long) configured : DEFAULT_TIMEOUT_MS;
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                mTimeouts.remove(schedule);
                command(1, schedule);
            }
        };
        mTimeouts.put(schedule, timeout);
        mHandler.postDelayed(timeout, timeoutMs);
    }

    /**
     * A round ended without a winner: the next round starts, or the load fails when none is left.
     */
    public void onFailed(DspScheduleInfo.DspSchedule schedule) {
        if (mFinished) {
            return;
        }
        if (mScheduleInfo.isScheduleOver()) {
            command(5, schedule);
        } else {
            NetworkCommand.getCommand(0).execute(new NetworkContext(this, null));
        }
    }

    public void onAllFailed() {
        onFailed(null);
    }

    public void onSuccess(DspScheduleInfo.DspSchedule schedule) {
        command(4, schedule);
    }

    public void onDataSuccess(DspScheduleInfo.DspSchedule schedule) {
        if (!mFinished && mListener != null) {
            mListener.onCpmDataSuccess(schedule);
        }
    }

    public void onCpmSuccess(DspScheduleInfo.DspSchedule schedule) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        clearTimeouts();
        if (mListener != null) {
            mListener.onCpmSuccess(schedule);
        }
    }

    public void onCpmFailure(DspScheduleInfo.DspSchedule networkSuccessSchedule) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        clearTimeouts();
        if (mListener != null) {
            mListener.onCpmFailure(networkSuccessSchedule);
        }
    }

    // ---------------- DSP reports ----------------

    @Override
    public void onSuccess(final ConfigInfo.Config config) {
        if (config != null) {
            config.setNetworkSuccessFlag(true);
        }
        report(config, 2);
    }

    @Override
    public void onDataSuccess(ConfigInfo.Config config) {
        if (config != null) {
            config.setMaterialSuccessFlag(true);
        }
        report(config, 6);
    }

    @Override
    public void onFailure(ConfigInfo.Config config, int errorCode) {
        report(config, 3);
    }

    @Override
    public void onTimeout(ConfigInfo.Config config) {
        // The schedule's own timer already handles running out of time.
    }

    private void report(final ConfigInfo.Config config, final int commandCode) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DspScheduleInfo.DspSchedule schedule = findSchedule(config);
                if (schedule != null) {
                    if (commandCode != 6) {
                        Runnable timeout = mTimeouts.remove(schedule);
                        if (timeout != null) {
                            mHandler.removeCallbacks(timeout);
                        }
                    }
                    command(commandCode, schedule);
                }
            }
        });
    }

    private DspScheduleInfo.DspSchedule findSchedule(ConfigInfo.Config config) {
        for (DspScheduleInfo.DspSchedule schedule : mScheduleInfo.getScheduleList()) {
            if (schedule.getConfig() == config) {
                return schedule;
            }
        }
        return null;
    }

    private void command(int code, DspScheduleInfo.DspSchedule schedule) {
        if (mFinished && code != 4 && code != 5) {
            return;
        }
        NetworkCommand.getCommand(code).execute(new NetworkContext(this, schedule));
    }

    private void clearTimeouts() {
        for (Runnable timeout : mTimeouts.values()) {
            mHandler.removeCallbacks(timeout);
        }
        mTimeouts.clear();
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
