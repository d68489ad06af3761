package com.renvozo.library.analytics.sdk.record;

/**
 * A stored event as handed to record listeners.
 */
public final class EventRecord {
    private EventRecord() {
    }

    public static final class Entry {
        private final int mType;
        private final byte[] mData;
        private final long mTime;
        private final boolean mFlag;

        public Entry(int type, byte[] data, long time, boolean flag) {
            mType = type;
            mData = data;
            mTime = time;
            mFlag = flag;
        }

        public int getType() {
            return mType;
        }

        public byte[] getData() {
            return mData;
        }

        public long getTime() {
            return mTime;
        }

        /**
         * True for a persistent event, which is kept until uploaded.
         */
        public boolean isFlag() {
            return mFlag;
        }
    }
}
