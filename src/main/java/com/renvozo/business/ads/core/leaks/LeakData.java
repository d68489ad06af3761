package com.renvozo.business.ads.core.leaks;

import com.renvozo.business.ads.core.bean.AdDataBean;

/**
 * One timed step of the startup ad (debug only): when it happened, for which ad position, a mark
 * and a description. Cost and total time are filled in when the step is added to
 * {@link LeakConstans#sLeakList}.
 */
public class LeakData {

    private final long time;
    private final String adPositionId;
    private final String mark;
    private final String description;
    private long costTime;
    private long totalTime;

    public LeakData(long time, String adPositionId, String mark, String description) {
        this.time = time;
        this.adPositionId = adPositionId;
        this.mark = mark;
        this.description = description;
    }

    public LeakData(long time, AdDataBean adDataBean, String mark, String description) {
        this(time, adDataBean == null ? null : adDataBean.ad_id, mark, description);
    }

    public long getTime() {
        return time;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getMark() {
        return mark;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return ms since the step before it (0 for the first step)
     */
    public long getCostTime() {
        return costTime;
    }

    /**
     * @return ms since the first step
     */
    public long getTotalTime() {
        return totalTime;
    }

    void setTimes(long costTime, long totalTime) {
        this.costTime = costTime;
        this.totalTime = totalTime;
    }

    @Override
    public String toString() {
        return "LeakData{time=" + time + ", adPositionId='" + adPositionId + "', mark='" + mark + "', description='"
                + description + "', costTime=" + costTime + ", totalTime=" + totalTime + '}';
    }
}
