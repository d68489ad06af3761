/*
 * Schedules one CPM run's DSP requests in batches. It builds one DspSchedule per Config, in
 * priority order, and getNextScheduleList hands out consecutive windows of at most
 * getMaxScheduleCount schedules, recording in lastScheduleIndex the last index handed out.
 * isCurrentScheduleFailed checks whether the current window has entirely failed or timed out, and
 * isScheduleOver whether any schedules are left to hand out. Each DspSchedule holds an int state
 * and creates its executable lazily; cancelAndClear tears down every schedule except the one that
 * won. All counters live on this instance and are never reset, so a new run needs a new instance
 * from getInstance.
 */
package com.renvozo.business.ads.core.cpm.config;

import android.support.annotation.Nullable;

import com.renvozo.business.ads.core.cpm.support.DspTypeUtils;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：DSP 请求流程管理，用于管理各个 DSP SDK 或者直接 DSP 的流程
 */
public final class DspScheduleInfo {
    private static final String TAG = "DspScheduleInfo";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private List<DspSchedule> mScheduleList = new ArrayList<>();

    /* 当前运行的schedule，最多maxScheduleCount个 */
    private List<DspSchedule> mCurrentScheduleList = new ArrayList<>();

    /**
     * 上次请求中最后一个的索引
     * >=0表示上次最后一个的索引值，该值未初始化时为-1
     */
    private int lastScheduleIndex = -1;

    /**
     * @see ConfigInfo.Builder
     */
    private ConfigInfo mConfigInfo;

    private DspScheduleInfo(ConfigInfo configInfo) {
        mConfigInfo = configInfo;
        List<ConfigInfo.Config> configList = mConfigInfo.getConfigList();
        final ConfigInfo.Config[] config = new ConfigInfo.Config[1];
        int size = configList.size();
        for (int i = 0; i < size; i++) {
            config[0] = configList.get(i);
            // Appends in list order, so a schedule's index in mScheduleList equals its Config
            // priority.
            mScheduleList.add(i, new DspSchedule(config[0]));
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] mScheduleList = " + mScheduleList);
        }
    }

    /**
     * CPM DSP 计划管理类的构造方法
     * <p>
     * 通过 Builder 构造 ConfigInfo 传入
     *
     * @param configInfo
     */
    public static DspScheduleInfo getInstance(ConfigInfo configInfo) {
        // Each call creates a fresh instance with its own index and lists; nothing is shared
        // between instances.
        return new DspScheduleInfo(configInfo);
    }


    /**
     * 取消并清空所有请求，除了当前命中的DSP之外，用于当前DSP请求到广告后释放其他DSP请求。
     *
     * @param successSchedule 命中的Schedule
     */
    public void cancelAndClear(@Nullable DspSchedule successSchedule) {
        // Walks the whole schedule list, not just the current window. Matching is by reference,
        // and DspSchedule keeps Object identity for equals, so only that exact object is spared;
        // passing null cancels every schedule that has an executable. For each other one the
        // executable is cancelled, then cleared, then the schedule drops its references so
        // initExecutable can build a new one later; schedule states are left unchanged.
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] cancelAndClear except DspSchedule = " + successSchedule);
        }
        List<DspSchedule> scheduleList = getScheduleList();
        IExecutable executable;
        for (DspSchedule schedule : scheduleList) {
            //排除命中的schedule
            if (schedule != successSchedule && schedule.isExecutableExist()) {
                executable = schedule.getExecutable();
                executable.cancel();
                executable.clear();
                schedule.clear();
            }
        }
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    /**
     * 获取方法调用时的 Schedule List
     * 注意：返回的集合随着调用不断变化，
     * <p>
     * 外部不要拿此集合去代替 schedule List 做任何事情，只看数据，不做保存
     *
     * @return
     */
    public List<DspSchedule> getCurrentScheduleList() {
        // This is the same list object that getNextScheduleList clears and refills, so holding on
        // to it shows whichever window was handed out last.
        return mCurrentScheduleList;
    }

    /**
     * 1. 计算出最后一个
     * 2. 考虑本次不够最大数目的情况，最多所有剩余的
     * 3. 记录本次并返回本次集合
     * <p>
     * 注意：返回的集合时刻在处理中
     *
     * @return CPM 中下一个处理的 Schedule List
     */
    public List<DspSchedule> getNextScheduleList() {
        // Worked example with 5 schedules and a maximum of 2: the first call returns indices 0 and
        // 1 and sets the index to 1; the second gives next = 3, which is below 4, so it returns 2
        // and 3; the third gives next = 5, which is at least 4, so it returns only index 4, after
        // which isScheduleOver is true and further calls return an empty window.
        int maxScheduleCount = mConfigInfo.getMaxScheduleCount();

        //每次操作前先清空当前集合
        mCurrentScheduleList.clear();

        if (lastScheduleIndex == -1) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] lastScheduleIndex = " + lastScheduleIndex);
            }

            // Uses strict greater-than, so a maximum equal to the size takes the else branch and
            // still gets the whole list via subList(0, size).
            if (maxScheduleCount > mScheduleList.size()) {
                //总数少于配置的最大数目，则全部加入到list中
                mCurrentScheduleList.addAll(mScheduleList);
                lastScheduleIndex = mScheduleList.size() - 1;

                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] First start, all schedules start!");
                }
            } else {
                //总数不少于配置的最大数目，则取前 maxScheduleCount 个
                mCurrentScheduleList.addAll(mScheduleList.subList(0, maxScheduleCount));
                // With a maximum of 0 this stays -1, so every later call repeats this empty
                // first-window path.
                lastScheduleIndex = maxScheduleCount - 1;

                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] First start, maxSchedule count schedules start!");
                }
            }
        } else {
            //本次最后一个的索引
            int next = lastScheduleIndex + maxScheduleCount;
            //从前一个处理的次开始，向后处理
            int last = lastScheduleIndex;
            //剩下的数目少于配置的最大数目，则将剩余的全部加入到list中
            if (next >= mScheduleList.size() - 1) {
                lastScheduleIndex = mScheduleList.size() - 1;
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] Next start, all remained count schedules start!");
                }
            } else {
                lastScheduleIndex = next;
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] Next start, maxSchedule count schedules start!");
                }
            }
            //更新请求集合
            mCurrentScheduleList.addAll(mScheduleList.subList(last + 1, lastScheduleIndex + 1));
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] mCurrentSchedule = " + mCurrentScheduleList);
        }
        return mCurrentScheduleList;
    }

    public List<DspSchedule> getScheduleList() {
        return mScheduleList;
    }

    /**
     * 当前 Schedule List 中的请求是否全部超时或失败
     *
     * @return true 表示全部超时或失败
     */
    public boolean isCurrentScheduleFailed() {
        // Starts true, so an empty current window counts as failed; any schedule whose state is
        // neither timeout nor failed (initial 0, running or success) makes the result false.
        boolean isCurrentScheduleFailed = true;
        for (DspSchedule schedule : mCurrentScheduleList) {
            if (!schedule.isTimeout() && !schedule.isFailed()) {
                isCurrentScheduleFailed = false;
                break;
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] isCurrentScheduleFailed = " + isCurrentScheduleFailed);
        }
        return isCurrentScheduleFailed;
    }

    /*
    * DSP 里面所有的 Schedule 是否被处理完
    * */
    public boolean isScheduleOver() {
        // Before the first window the index is -1, which only counts as over when the schedule
        // list is empty.
        boolean isOver = lastScheduleIndex >= mScheduleList.size() - 1;
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] isScheduleOver = " + isOver);
        }
        return isOver;
    }

    @Override
    public String toString() {
        return "DspScheduleInfo{" +
                "mScheduleList=" + mScheduleList +
                ", mCurrentScheduleList=" + mCurrentScheduleList +
                ", lastScheduleIndex=" + lastScheduleIndex +
                ", mConfigInfo=" + mConfigInfo +
                '}';
    }

    /**
     * 单次请求
     */
    public static class DspSchedule {

        /**
         * Config this schedule runs; set once by the constructor.
         */
        private ConfigInfo.Config mConfig;
        /**
         * 一个dsp schedule只有一个流程
         */
        private int mState = 0; /* 机器状态 */

        /**
         * Executable and renderable are set together in initExecutable and cleared together in
         * clear.
         */
        private IExecutable mExecutable;

        private IRenderable mRenderable;

        /**
         * State starts at 0, which none of the four isX checks matches.
         */
        public DspSchedule(ConfigInfo.Config config) {
            mConfig = config;
        }

        /**
         * 广告请求重置
         * <p>移除执行回调对象，移除回调对象对 schedule 的引用，下次可以重新加载</p>
         */
        public void clear() {
            // Leaves mState and mConfig untouched, so a cleared schedule keeps its last state.
            mExecutable = null;
            mRenderable = null;
        }

        @Override
        public boolean equals(Object o) {
            // Delegates to Object, so two schedules are equal only when they are the same object.
            return super.equals(o);
        }

        public ConfigInfo.Config getConfig() {
            return mConfig;
        }

        /**
         * DSP 每次操作后，每个 schedule 都持有 DSP 的各自的请求对象，
         * </p>
         * <p>此处可能为 null，如果 DSP 操作失败的话</p>
         * <p>操作某个 DSP 之前，请先判断此对象是否存在</p>
         *
         * @return
         */
        public IExecutable getExecutable() {
            return mExecutable;
        }

        public IRenderable getRenderable() {
            // Returns null whenever no executable exists, even before looking at mRenderable.
            if (mExecutable == null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest]  getRenderable() with null");
                }
                return null;
            } else {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest]  getRenderable() success with " + mExecutable);
                }
                return mRenderable;
            }
        }

        public int getState() {
            return mState;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * 1. 已经创建直接返回
         * 2. 创建出错，返回 null， 每个 SDK 都是独立的 Executable，CPM 流程里面不需要关心如何创建
         *
         * @param cpmCallback CPM 流程回调，就是统一请求逻辑部分的回调执行
         * @return null 表示对象创建失败，
         */
        public IExecutable initExecutable(ICpmCallback cpmCallback, List<String> dspNames) {
            // An existing executable is returned as it is, whatever arguments are passed; dspNames
            // is used only for logging. A null callback returns null without creating anything.
            // Only DSP names that DspTypeUtils treats as SDK or long-expire get an executable; any
            // other name leaves the field null, so each later call tries again and keeps returning
            // null.
            if (mExecutable == null) {
                if (DEBUG) {
                    LogUtils.d(TAG,
                            "[CPMTest]  initExecutable() for dspNames = " + dspNames);
                }
                if (cpmCallback == null) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CPMTest] cpmCallback == null  initExecutable() for dspNames = " + dspNames);
                    }
                    return null;
                }
                String realName = mConfig.getDspName();
                if (DspTypeUtils.isSdkDsp(realName) || DspTypeUtils.isLongExpireDsp(realName)) {
                    mExecutable = DspTypeUtils.createExecutable(mConfig, cpmCallback, mConfig.getDspPath());
                    // The cast needs the created object to implement IRenderable as well;
                    // otherwise it throws ClassCastException.
                    mRenderable = (IRenderable) mExecutable;
                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "[CPMTest] initExecutable() SDK init executable with mConfig = " + mConfig);
                    }
                }
            }

            return mExecutable;
        }

        /**
         * 是否已经创建执行回调对象
         *
         * @return TRUE 表示已经创建了，FALSE 表示还没创建
         */
        public boolean isExecutableExist() {
            return mExecutable != null;
        }

        public boolean isFailed() {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[CPMTest] fail check, real state = " + Constants.STATE[mState] + " for " + this);
            }

            // States as compared in this class: 1 running, 2 success, 3 failed, 4 timeout.
            return mState == 3;
        }

        public boolean isRunning() {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[CPMTest] running check, real state = " + Constants.STATE[mState] + " for " + this);
            }
            return mState == 1;
        }

        public boolean isSuccess() {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[CPMTest] success check, real state = " + Constants.STATE[mState] + " for " + this);
            }
            return mState == 2;
        }

        public boolean isTimeout() {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[CPMTest] timeout check, real state = " + Constants.STATE[mState] + " for " + this);
            }
            return mState == 4;
        }

        /**
         * No range check on the new value, but toString and the debug logs index Constants.STATE
         * with mState, so it must be a valid index into that array or those calls throw.
         */
        public void setState(int state) {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[CPMTest] old state = " + Constants.STATE[mState] + " for " + this);
            }
            mState = state;
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[CPMTest] new state = " + Constants.STATE[mState] + " for " + this);
            }
        }

        @Override
        public String toString() {
            // Always indexes Constants.STATE with mState, whether debug logging is on or not.
            return "DspSchedule{" +
                    "mConfig=" + mConfig +
                    ", mState=" + Constants.STATE[mState] +
                    ", mExecutable=" + mExecutable +
                    '}';
        }
    }
}
