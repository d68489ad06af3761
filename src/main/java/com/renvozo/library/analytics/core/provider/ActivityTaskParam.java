package com.renvozo.library.analytics.core.provider;

/**
 * One activity lifecycle step as the task provider receives it: when it happened, the activity's
 * intent text, and the number of tracked activities before and after it.
 */
final class ActivityTaskParam {
    final long mTime;
    final String mIntentInfo;
    final int mOldSize;
    final int mNowSize;

    ActivityTaskParam(long time, String intentInfo, int oldSize, int nowSize) {
        mTime = time;
        mIntentInfo = intentInfo;
        mOldSize = oldSize;
        mNowSize = nowSize;
    }
}
