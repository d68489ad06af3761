/*
 * Models one entry of a chat-style message list: a type code decides how the entry is treated, and
 * the text is either given directly or resolved from a string resource at construction. A
 * normal-type entry can also act as a progress line, where getMessage appends the clamped current
 * position as a percentage. Callers update that line with setCurrentPosition and read the message
 * again. Duration and a product list are extra data set after construction.
 */
package com.renvozo.makeupassistant.bean;

import android.support.annotation.StringRes;

import com.renvozo.library.util.res.ResourceDirs;

import java.util.List;

public class ChatBean {
    /**
     * The message types use 0, 1, 2 and 5; the control types 998 and 999 below sit well outside
     * that range.
     */
    public static final int TYPE_NORMAL = 0;//普通消息
    public static final int TYPE_ANSWER = 1;//对话框内问答
    public static final int TYPE_REPORT = 2;//分析报告
    public static final int TYPE_TIME = 5;//耗时

    public static final int TYPE_SHOW_OPTION = 999;//显示对话框选项
    public static final int TYPE_START_ANALYSIS = 998;//开始报告分析

    private int mType = TYPE_NORMAL;
    private boolean isProgress = false;
    private int mCurrentPosition = 0;
    private CharSequence mMessage;
    private int duration;//时间
    private List<AnalysisMaterialProduct> mProductList;

    /**
     * The resource is looked up once, here, and the resolved text is stored rather than the id.
     */
    public ChatBean(int mType, @StringRes int message) {
        this.mType = mType;
        this.mMessage = ResourceDirs.getString(message);
    }

    public ChatBean(int type, CharSequence message) {
        this.mType = type;
        this.mMessage = message;
    }

    public ChatBean(int type, String message, boolean isProgress) {
        this.mType = type;
        this.mMessage = message;
        this.isProgress = isProgress;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * In progress mode the percentage is appended on every call, e.g. message "Loading " with
     * position 42 gives "Loading 42%". The cast needs the stored message to be a String in that
     * mode, which is how the three-argument constructor stores it.
     */
    public CharSequence getMessage() {
        if (mType == TYPE_NORMAL && isProgress) {
            return (String) mMessage + mCurrentPosition + "%";
        }
        return mMessage;
    }

    public List<AnalysisMaterialProduct> getProductList() {
        return mProductList;
    }

    public int getType() {
        return mType;
    }

    public boolean isProgress() {
        return isProgress;
    }

    /**
     * Clamps to 0–100 before storing, e.g. 150 becomes 100 and -5 becomes 0, so getMessage never
     * shows a percentage outside that range.
     */
    public void setCurrentPosition(int mCurrentPosition) {
        mCurrentPosition = Math.max(0, Math.min(100, mCurrentPosition));
        this.mCurrentPosition = mCurrentPosition;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMessage(CharSequence mMessage) {
        this.mMessage = mMessage;
    }

    public void setProductList(List<AnalysisMaterialProduct> productList) {
        this.mProductList = productList;
    }

    public void setProgress(boolean progress) {
        isProgress = progress;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
