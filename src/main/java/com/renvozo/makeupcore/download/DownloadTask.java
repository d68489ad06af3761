/*
 * Value holder for one download: the url, the save path and the HTTP request, plus the listeners
 * the registry notifies and a caller-owned tag. Instances come only from create, and the registry
 * reads the request and listener list through package-private accessors. cancel forwards to the
 * request and ignores a null one.
 */
package com.renvozo.makeupcore.download;

import com.renvozo.grace.http.HttpRequest;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务类
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class DownloadTask {
    private String url;
    private String savePath;
    private HttpRequest request;
    // Caller data carried with the task; nothing shown here reads it.
    private Object tag;
    // Copy-on-write, so the manager's callbacks can iterate while the registry's download adds listeners. No
    // duplicate check is made: a listener added twice is called twice.
    private CopyOnWriteArrayList<DownloadTaskListener> listeners = new CopyOnWriteArrayList<>();

    private DownloadTask() {
    }

    public static DownloadTask create(String url, String savePath,
                                      HttpRequest request) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.savePath = savePath;
        task.request = request;
        return task;
    }

    public String getUrl() {
        return url;
    }

    void addListener(DownloadTaskListener listener) {
        listeners.add(listener);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getSavePath() {
        return savePath;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    HttpRequest getRequest() {
        return request;
    }

    CopyOnWriteArrayList<DownloadTaskListener> getListeners() {
        // Returns the live list, not a copy, so the registry's callbacks iterate the same list
        // that later joins add to.
        return listeners;
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "mUrl='" + url + '\'' +
                ", mSavePath='" + savePath + '\'' +
                '}';
    }
}
