package com.renvozo.makeupeditor.material.download;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads every concrete of a category that is not downloaded yet. The callback hears of each
 * concrete that finished downloading, on the main thread; the category itself is marked FINISH by
 * {@link MakeupDownloadTask} once all its concretes are.
 */
public class CategoryDownloader {

    public interface Callback {
        void onResult(ThemeMakeupConcrete concrete);
    }

    private final ThemeMakeupCategory category;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CategoryDownloader(ThemeMakeupCategory category, Callback callback) {
        this.category = category;
        this.callback = callback;
    }

    /** Starts one download per concrete that is neither finished nor downloading. */
    public void start() {
        if (category == null || category.getConcreteList() == null) {
            return;
        }
        List<ThemeMakeupConcrete> pending = new ArrayList<>();
        for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
            DownloadState state = DownloadStates.getDownloadState(concrete);
            if (state != DownloadState.FINISH && state != DownloadState.DOWNLOADING) {
                pending.add(concrete);
            }
        }
        if (!pending.isEmpty()) {
            category.setDownloadState(DownloadState.DOWNLOADING);
        }
        for (final ThemeMakeupConcrete concrete : pending) {
            MakeupDownloadTask task = new MakeupDownloadTask(concrete, true);
            task.setListener(new MakeupDownloadTask.Callback() {
                @Override
                public void onProgress(MakeupDownloadTask t, double progress) {
                }

                @Override
                public void onFailed(MakeupDownloadTask t) {
                }

                @Override
                public void onSucceeded(MakeupDownloadTask t) {
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(concrete);
                            }
                        });
                    }
                }
            });
            task.start();
        }
    }
}
