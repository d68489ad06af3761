package com.renvozo.library.analytics.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.analytics.sdk.observer.SessionObserver;

import java.util.UUID;

/**
 * A session lasts while the app is in the foreground. Its start adds a sessions row named by the
 * new session id (the events stored meanwhile belong to it); its end adds an empty row. Both are
 * told to the provider listener and broadcast in this process.
 */
public class SessionTracker implements LifecycleObserver {
    public static final String ACTION_SESSION_START = "com.renvozo.library.analytics.ACTION_SESSION_START";
    public static final String ACTION_SESSION_END = "com.renvozo.library.analytics.ACTION_SESSION_END";
    public static final String EXTRA_SESSION_ID = "EXTRA_SESSION_ID";

    private String mSessionId;

    @Override
    public void onStart() {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher == null || dispatcher.isStopped()) {
            return;
        }
        mSessionId = UUID.randomUUID().toString();
        EventStoreManager.insertSession(dispatcher.getContext(), mSessionId);
        notify(dispatcher, ACTION_SESSION_START, mSessionId, SessionObserver.STATE_START);
    }

    @Override
    public void onStop() {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        String sessionId = mSessionId;
        if (dispatcher == null || dispatcher.isStopped() || sessionId == null) {
            return;
        }
        mSessionId = null;
        EventStoreManager.insertSession(dispatcher.getContext(), "");
        notify(dispatcher, ACTION_SESSION_END, sessionId, SessionObserver.STATE_END);
    }

    public String getSessionId() {
        return mSessionId;
    }

    private static void notify(ContentDispatcher dispatcher, String action, String sessionId, int state) {
        SessionObserver.Listener listener = dispatcher.getSessionListener();
        if (listener != null) {
            listener.onStateChanged(new SessionObserver.State(sessionId, state));
        }
        Context context = dispatcher.getContext();
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(action).putExtra(EXTRA_SESSION_ID, sessionId));
    }
}
