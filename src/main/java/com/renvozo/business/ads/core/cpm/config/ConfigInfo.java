/*
 * Holds the settings for one CPM run: ad position id, preload flags, how many DSP requests may run
 * at once, and an ordered list of per-DSP Config entries. Builder mutates one private ConfigInfo
 * and build returns that same object, so the constructor stays private and all setup goes through
 * the builder chain. setPriorityList turns each ConfigArgs into a Config whose priority is its
 * list index and which points back at the owning ConfigInfo. Config mixes fixed settings with
 * runtime state (ad ids, success flags, data type, DSP type) that the scheduling code writes
 * later, and derives a cache expiry from the DSP name.
 */
package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.support.DspTypeUtils;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：构造配置，用于构造 DspScheduleInfo 中配置信息
 */
public final class ConfigInfo {
    private static final String TAG = "ConfigInfo";
    /**
     * Read once when the class loads, so changing LogUtils.isEnabled later does not switch these
     * debug logs on or off.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    /*
     * 广告位素材映射配置
     * */
    private List<Config> mConfigList = new ArrayList<>();

    /*
     * 同时运行的最大数量
     * */
    private int mMaxScheduleCount = 0;

    /*
    * 点位
    * */
    private String mAdPositionId = "-1";

    /*
    * 本次是否使用预加载填充
    * */
    private boolean mIsPreload = false;
    /*
    * SDK 同步预加载使用 preload 标记，其它走正常路径
    * */
    private String mUsePreload = "";

    /**
     * 创建 DSP 配置信息
     */
    public static class Builder {
        /**
         * The builder owns exactly one ConfigInfo; build hands out this same reference without
         * copying, so builder calls made after build still change the returned object.
         */
        private ConfigInfo mConfigInfo = new ConfigInfo();

        public Builder() {
        }

        /**
         * If never called, the position id keeps its default of "-1".
         */
        public Builder setAdPositionId(String adPositionId) {
            mConfigInfo.setAdPositionId(adPositionId);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] mPosition = " + adPositionId);
            }
            return this;
        }

        public Builder setIsPreload(boolean isPreload) {
            mConfigInfo.setIsPreload(isPreload);
            return this;
        }

        /**
         * 设置广告位素材映射
         *
         * @param configArgsList
         * @param callback       点击回调
         * @return
         */
        public Builder setPriorityList(List<ConfigArgs> configArgsList, MtbClickCallback callback) {
            // A null list throws NullPointerException here; an empty list yields an empty config
            // list.
            int size = configArgsList.size();
            List<Config> configs = new ArrayList<>(size);
            Config config;
            ConfigArgs configArgs;
            for (int i = 0; i < size; i++) {
                configArgs = configArgsList.get(i);
                // Priority is the list index, so the first entry gets 0 and later entries get
                // higher numbers; for three entries the priorities are 0, 1 and 2.
                config = new Config(configArgs.getSyncLoadParams(), configArgs.getDspName(), i, mConfigInfo);
                config.setTimeout(configArgs.getTimeout());
                config.setDspPath(configArgs.getDspPath());

                config.setAbsRequest(configArgs.getAbsRequest());
                // The same click callback instance is shared by every Config built in this call.
                config.setMtbClickCallback(callback);
                config.setCacheTime(configArgs.getCacheTime());
                // add(i, ...) appends, since i always equals the current size of configs, so list
                // order matches priority order.
                configs.add(i, config);
            }

            // Replaces any earlier list completely; calling setPriorityList twice keeps only the
            // second set.
            mConfigInfo.setConfigList(configs);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] configs = " + configs);
            }
            return this;
        }

        /**
         * 设置同时发起请求的数量
         *
         * @param maxScheduleCount
         * @return
         */
        public Builder setMaxScheduleCount(int maxScheduleCount) {
            // Left at the default 0, DspScheduleInfo.getNextScheduleList produces an empty first
            // window and never advances.
            mConfigInfo.setMaxScheduleCount(maxScheduleCount);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] maxScheduleCount = " + maxScheduleCount);
            }
            return this;
        }

        /*
        * SDK 同步预加载执行，单独落地
        * */
        public Builder setUsePreload() {
            // Sets the marker to "preload"; there is no call that puts it back to the empty
            // default.
            mConfigInfo.setUsePreload();
            return this;
        }

        /**
         * 创建 ConfigInfo
         * @return
         */
        public ConfigInfo build() {
            // Returns the instance built up so far with no validation; missing settings keep their
            // field defaults.
            return mConfigInfo;
        }
    }

    /**
     * Private so that instances come only from Builder.
     */
    private ConfigInfo() {
    }

    /*
    * 设置广告位定位
    * */
    private void setAdPositionId(String adPositionId) {
        mAdPositionId = adPositionId;
    }

    /**
     * Unlike the other setters this one is public, so the preload flag can still change after
     * build.
     */
    public void setIsPreload(boolean isPreload) {
        mIsPreload = isPreload;
    }

    private void setConfigList(List<Config> mConfigList) {
        this.mConfigList = mConfigList;
    }

    private void setMaxScheduleCount(int maxScheduleCount) {
        mMaxScheduleCount = maxScheduleCount;
    }

    /*
     * 获取广告位素材映射
     * */
    public List<Config> getConfigList() {
        return mConfigList;
    }

    public int getMaxScheduleCount() {
        return mMaxScheduleCount;
    }

    public String getAdPositionId() {
        return mAdPositionId;
    }

    public String getUsePreload() {
        return mUsePreload;
    }

    public boolean isPreload() {
        return mIsPreload;
    }

    /**
     * Also public; once called, getUsePreload returns "preload" for the rest of this object's
     * life.
     */
    public void setUsePreload() {
        mUsePreload = "preload";
    }

    @Override
    public String toString() {
        // The two preload fields are not part of this text.
        return "ConfigInfo{" +
                "mConfigList=" + mConfigList +
                ", mMaxScheduleCount=" + mMaxScheduleCount +
                ", mPosition=" + mAdPositionId +
                '}';
    }

    /**
     * DSP 配置信息
     */
    public static class Config {

        /**
         * Index of this entry in the list passed to setPriorityList.
         */
        private int mPriority;
        private String mDspName;
        private String mDspPath;
        private double mTimeout;
        private double mCacheTime;

        /**
         * Back reference to the ConfigInfo that owns this entry, set once in the constructor.
         */
        private ConfigInfo mConfigInfo;
        private String mAdId;
        private String mAdIdeaId;
        /**
         * Defaults to false and changes only through setMaterialSuccessFlag.
         */
        private boolean mMaterialSuccessFlag; // 是否成功获取到素材信息
        private boolean mNetworkSuccessFlag; // 是否成功获取到广告素材的网络流信息
        private MtbClickCallback mMtbClickCallback;
        private DspRequest mAbsRequest;
        /**
         * Starts at 1 until setDataType overwrites it.
         */
        private int mDataType = 1;
        /**
         * mConfigDsp is written only in the constructor, so it keeps the name the entry was built
         * with even after setDspName replaces mDspName; both this field and mDspType are volatile
         * so writes show up across threads.
         */
        private volatile String mConfigDsp;
        private volatile String mDspType;
        /**
         * 用于获取 lru 类型
         */
        private SyncLoadParams mSyncLoadParams;

        /**
         * mDspName and mConfigDsp start out equal; only mDspName can change afterwards.
         */
        public Config(SyncLoadParams syncLoadParams, String dspName, int priority, ConfigInfo configInfo) {
            mDspName = dspName;
            mConfigDsp = dspName;
            mPriority = priority;
            mConfigInfo = configInfo;
            mSyncLoadParams = syncLoadParams;
        }

        public DspRequest getAbsRequest() {
            return mAbsRequest;
        }

        public String getAdId() {
            return mAdId;
        }

        public String getAdIdeaId() {
            return mAdIdeaId;
        }

        public double getCacheTime() {
            return mCacheTime;
        }

        /**
         * 获取构造配置时的 DSP 名称
         * @return 构造配置时的 DSP 名称
         */
        public String getConfigDsp() {
            return mConfigDsp;
        }

        public ConfigInfo getConfigInfo() {
            return mConfigInfo;
        }

        public int getDataType() {
            return mDataType;
        }

        public String getDspName() {
            return mDspName;
        }

        public String getDspPath() {
            return mDspPath;
        }

        public String getDspType() {
            return mDspType;
        }

        /**
         * 过期时间：默认 1800，部分 DSP 为 3600，其他未列出的 DSP 为 0
         *
         * @return 过期时间
         */
        public int getExpireTime() {
            // Uses the current mDspName, not the name the entry was built with. Long-expire names
            // are checked first, so a name that DspTypeUtils counts as both long-expire and SDK
            // gets 3600. Examples: a long-expire name gives 3600; "gdt" as an SDK name falls into
            // the listed cases and keeps 1800; an SDK name not in the switch gives 0; a name that
            // is neither gives 0.
            int expireTime = 1800; // 30min
            if (DspTypeUtils.isLongExpireDsp(mDspName)) {
                expireTime = 3600;
            } else if (DspTypeUtils.isSdkDsp(mDspName)) {
                switch (mDspName) {
                    case "admob":
                    case "gdt":
                    case "baidu":
                    case "baiduhw":
                    case "zhangku":
                    case "inmobi":
                    case "toutiao":
                        break;
                    default:
                        expireTime = 0;
                        break;
                }
            } else {
                expireTime = 0;
            }
            return expireTime;
        }

        public MtbClickCallback getMtbClickCallback() {
            return mMtbClickCallback;
        }

        public int getPriority() {
            return mPriority;
        }

        public SyncLoadParams getSyncLoadParams() {
            return mSyncLoadParams;
        }

        public double getTimeout() {
            return mTimeout;
        }

        /**
         * @return 点位 id
         */
        public String getlruId() {
            // Falls back to "default" only when no SyncLoadParams were supplied; otherwise
            // whatever getLruType returns is used as is.
            String lruId = "default";
            if (mSyncLoadParams != null) {
                lruId = mSyncLoadParams.getLruType();
            }
            if (DEBUG) {
                LogUtils.d(TAG, "getlruId() called lruId = " + lruId + " mSyncLoadParams = " + mSyncLoadParams);
            }
            return lruId;
        }

        public boolean isMaterialSuccessFlag() {
            return mMaterialSuccessFlag;
        }

        public boolean isNetworkSuccessFlag() {
            return mNetworkSuccessFlag;
        }

        public void setAbsRequest(DspRequest request) {
            mAbsRequest = request;
        }

        public void setAdId(String adId) {
            mAdId = adId;
        }

        public void setAdIdeaId(String adIdeaId) {
            mAdIdeaId = adIdeaId;
        }

        /**
         * Returns this for chaining, like setDspName and the two flag setters; the other setters
         * return void.
         */
        public Config setCacheTime(double cacheTime) {
            mCacheTime = cacheTime;
            return this;
        }

        public void setDataType(int dataType) {
            mDataType = dataType;
        }

        /**
         * Changes only mDspName, which getExpireTime and DspSchedule.initExecutable read;
         * getConfigDsp still reports the original name.
         */
        public Config setDspName(String dspName) {
            mDspName = dspName;
            return this;
        }

        public void setDspPath(String dspPath) {
            mDspPath = dspPath;
        }

        public void setDspType(String dspType) {
            mDspType = dspType;
        }

        public Config setMaterialSuccessFlag(boolean materialSuccessFlag) {
            this.mMaterialSuccessFlag = materialSuccessFlag;
            return this;
        }

        public void setMtbClickCallback(MtbClickCallback mtbClickCallback) {
            mMtbClickCallback = mtbClickCallback;
        }

        public Config setNetworkSuccessFlag(boolean networkSuccessFlag) {
            this.mNetworkSuccessFlag = networkSuccessFlag;
            return this;
        }

        public void setTimeout(double timeout) {
            mTimeout = timeout;
        }

        @Override
        public String toString() {
            // Includes the derived expiry from getExpireTime and prints mConfigDsp under the label
            // mRealDsp.
            return "Config{" +
                    "mDspName='" + mDspName + '\'' +
                    ", mDspPath='" + mDspPath + '\'' +
                    ", mTimeout=" + mTimeout +
                    ", mCacheTime=" + mCacheTime +
                    ", mPriority=" + mPriority +
                    ", mDataType=" + mDataType +
                    ", expireTime=" + getExpireTime() +
                    ", mRealDsp=" + mConfigDsp +
                    ", mDspType=" + mDspType +
                    '}';
        }
    }

}
