package com.renvozo.library.analytics.sdk.observer;

/**
 * Session change notices: a session has an id and a state value (1 started, 2 ended).
 */
public final class SessionObserver {
    public static final int STATE_START = 1;
    public static final int STATE_END = 2;

    private SessionObserver() {
    }

    public interface Listener {
        void onStateChanged(State state);
    }

    public static final class State {
        private final String mId;
        private final int mValue;

        public State(String id, int value) {
            mId = id;
            mValue = value;
        }

        public String getId() {
            return mId;
        }

        public int getValue() {
            return mValue;
        }
    }
}
