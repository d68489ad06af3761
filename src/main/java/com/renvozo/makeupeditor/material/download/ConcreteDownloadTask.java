package com.renvozo.makeupeditor.material.download;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

/**
 * Downloads one theme makeup concrete with all its materials through {@link MakeupDownloadTask},
 * reporting start, progress and the end to an optional listener.
 */
public class ConcreteDownloadTask {

    public interface DownloadListener {
        void onStart(ConcreteDownloadTask task);

        void onProgress(ConcreteDownloadTask task, double progress);

        /** Called once when the download ended, whether it succeeded or failed. */
        void onFinish(ConcreteDownloadTask task);
    }

    private final ThemeMakeupConcrete concrete;
    private final MakeupDownloadTask task;
    private DownloadListener listener;
    private boolean succeeded;

    public ConcreteDownloadTask(ThemeMakeupConcrete concrete, boolean manualDownload) {
        this.concrete = concrete;
        this.task = new MakeupDownloadTask(concrete, manualDownload);
        this.task.setListener(new MakeupDownloadTask.Callback() {
            @Override
            public void onProgress(MakeupDownloadTask t, double progress) {
                if (listener != null) {
                    listener.onProgress(ConcreteDownloadTask.this, progress);
                }
            }

            @Override
            public void onFailed(MakeupDownloadTask t) {
                succeeded = false;
                if (listener != null) {
                    listener.onFinish(ConcreteDownloadTask.this);
                }
            }

            @Override
            public void onSucceeded(MakeupDownloadTask t) {
                succeeded = true;
                if (listener != null) {
                    listener.onFinish(ConcreteDownloadTask.this);
                }
            }
        });
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onStart(this);
        }
        task.start();
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }

    public boolean isSucceeded() {
        return succeeded;
    }
}
