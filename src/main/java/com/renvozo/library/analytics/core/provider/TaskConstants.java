/*
 * Shared codes and keys for the activity-task content provider: activity visibility states, app
 * state transition codes, request parameter names and URI path segments. getProviderUri forms a
 * content URI from an authority based on the package name plus one of the path constants. The
 * authority is computed from the first Context supplied and kept in a static field.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.Context;

public final class TaskConstants {

    public static final int ACTIVITY_STATE_NONE = 0;
    public static final int ACTIVITY_STATE_INVISIBLE = 1;
    public static final int ACTIVITY_STATE_VISIBLE = 2;

    public static final int APP_STATE_CHANGED_UNKNOWN = -1;
    public static final int APP_STATE_NO_CHANGED = ACTIVITY_STATE_NONE;
    /**
     * App state codes are activity states offset by 100, so ON_START is 101 and ON_FOREGROUND is
     * 102. ON_BACKGROUND (103) and ON_END (104) continue the sequence, and NO_CHANGED equals
     * ACTIVITY_STATE_NONE, 0.
     */
    public static final int APP_STATE_ON_START = 100 + ACTIVITY_STATE_INVISIBLE;
    public static final int APP_STATE_ON_FOREGROUND = 100 + ACTIVITY_STATE_VISIBLE;
    public static final int APP_STATE_ON_BACKGROUND = 103;
    public static final int APP_STATE_ON_END = 104;

    public static final String PARAM_APP_CHANGED = "appChanged";
    public static final String PARAM_STATE_PREV = "prevState";
    public static final String PARAM_STATE_NOW = "nowState";
    public static final String PARAM_SIZE_PREV = "prevSize";
    public static final String PARAM_SIZE_NOW = "nowSize";

    public static final String PARAM_CONTENT_NAME = "name";
    public static final String PARAM_CONTENT_INTENT = "intent";
    public static final String PARAM_CONTENT_TIME = "time";
    public static final String PARAM_CONTENT_START_SOURCE = "startSource";

    public static final String PARAM_AUTO_EVENT = "event";
    public static final String PARAM_KEY = "key";

    public static final String PARAM_CRASH_MSG = "summary";
    public static final String PARAM_CRASH_STACKTRACE = "detail";

    public static final String PARAM_SESSION_ID = "sessionId";
    private static final String CONTENT_FORMAT = "content://%s/%s";
    public static final String CONTENT_PATH_START = "start";
    public static final String CONTENT_PATH_STOP = "stop";
    public static final String CONTENT_PATH_CREATE = "create";
    public static final String CONTENT_PATH_DESTROY = "destroy";
    public static final String CONTENT_PATH_NOTIFY = "notify";
    public static final String CONTENT_PATH_RETURN = "return";
    public static final String CONTENT_PATH_CRASH = "crash";
    public static final String CONTENT_PATH_SET_AUTO_EVENT_PARAMS = "setAutoEventParams";
    public static final String CONTENT_PATH_SET_START_SOURCE = "setStartSource";
    /**
     * Once set, getAuthorities returns this value without looking at the Context it is given.
     */
    private static String AUTHORITIES;

    static String getAuthorities(Context context) {
        if (AUTHORITIES != null) {
            return AUTHORITIES;
        }
        AUTHORITIES = context.getPackageName() + ".analytics.activityTaskProvider";
        return AUTHORITIES;
    }

    public static String getProviderUri(Context context, String event) {
        return String.format(CONTENT_FORMAT, getAuthorities(context), event);
    }
}
