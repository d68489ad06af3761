package com.renvozo.mkit.mlog;

/** The tag and switches that LogControl prints with. */
class TagProvider {

    private String tag = "MLog";
    private boolean logEnabled;
    private boolean showCallerInfo;
    private boolean debugMode;

    String getTag() {
        return tag;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    boolean isLogEnabled() {
        return logEnabled;
    }

    void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    boolean isShowCallerInfo() {
        return showCallerInfo;
    }

    void setShowCallerInfo(boolean showCallerInfo) {
        this.showCallerInfo = showCallerInfo;
    }

    boolean isDebugMode() {
        return debugMode;
    }

    void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
