/*
 * Downloads every unfinished material behind one recent makeup concrete and drives the concrete's
 * own download state and progress from those downloads. start marks the concrete DOWNLOADING at 0.
 * filterAndDownload picks the materials that still need fetching. downloadMaterials starts one
 * MaterialDownloader per material, and their callbacks feed a shared finished counter, error flag
 * and per-URL progress map. When the counter reaches the material count, onMaterialFinished sets
 * the concrete to FINISH or back to INIT, stores it through RecentMakeupDao and notifies. Each
 * change is also posted on the default EventBus as a RecentMakeupUpdateEvent.
 */
package com.renvozo.makeupeditor.material.download;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.download.DownloadListener;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupeditor.theme.repo.RecentMakeupDao;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomConcreteDownloadTask {
    private static final String logTag = "Debug_" + CustomConcreteDownloadTask.class.getSimpleName();

    /**
     * Receives progress as a whole percentage from 0 to 100, then either onFailed or onSucceeded
     * once the concrete is settled.
     */
    public interface Callback {
        void onProgress(CustomConcreteDownloadTask task, double progress);

        void onFailed(CustomConcreteDownloadTask task);

        void onSucceeded(CustomConcreteDownloadTask task);
    }


    private RecentMakeupConcrete concrete;
    /**
     * Optional, and every call site checks it for null before use.
     */
    private Callback listener;

    /**
     * Counts materials that have ended, whether they succeeded or not; it is atomic because each
     * material's callbacks increment it independently.
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);
    /**
     * Set by any failed or cancelled material. It is read once all materials have ended to choose
     * INIT plus onFailed over FINISH plus onSucceeded.
     */
    private AtomicBoolean hasError = new AtomicBoolean(false);
    /**
     * Size of the list given to downloadMaterials; it is both the divisor for overall progress and
     * the target value for finishedCount.
     */
    private int materialCount;

    public CustomConcreteDownloadTask(RecentMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    /**
     * Called after each material ends, with the incremented count. Only the call that brings the
     * count to materialCount settles the concrete: with 3 materials, the third call finalizes and
     * the first two only post a progress event.
     */
    private void onMaterialFinished(int finishedCount) {
        if (finishedCount == getMaterialCount()) {
            if (hasError.get()) {
                Debug.error(logTag, "CustomConcreteDownloadTask concreteId=" + concrete.getConcreteId() + ",name=" + concrete.getName() + " finish,has error");
                // A failure in any one material resets the whole concrete to INIT so it can be
                // started again, even if the other materials finished.
                DownloadStates.setDownloadState(concrete, DownloadState.INIT);
            } else {
                Debug.info(logTag, "CustomConcreteDownloadTask concreteId=" + concrete.getConcreteId() + ",name=" + concrete.getName() + " finish");
                markFinished();
            }

            // Runs on both outcomes, so the DAO stores either INIT or FINISH before listeners are
            // told.
            RecentMakeupDao.update(concrete);
            notifyFinished();
        } else {
            postProgressEvent();
        }
    }

    private void downloadMaterials(ArrayList<ThemeMakeupMaterial> materialList) {
        // Must be set before any download starts, since the callbacks divide by it and compare
        // against it.
        materialCount = materialList.size();

        // Holds the latest progress for each material, keyed by download URL.
        final ConcurrentHashMap<String, Double> progressMap = new ConcurrentHashMap<>(materialCount);

        for (ThemeMakeupMaterial material : materialList) {
            new MaterialDownloader(material).startDownload(new DownloadListener() {
                @Override
                public void onCancel(DownloadTask task) {
                    // A cancel counts the same as an error for this concrete.
                    onError(task);
                }

                @Override
                public void onError(DownloadTask task) {
                    hasError.set(true);

                    // incrementAndGet gives each ending callback its own count, so exactly one of
                    // them sees the final value.
                    int finished = finishedCount.incrementAndGet();
                    onMaterialFinished(finished);

                }

                @Override
                public void onComplete(DownloadTask task) {
                    int finished = finishedCount.incrementAndGet();
                    onMaterialFinished(finished);
                }

                @Override
                public void onProgress(DownloadTask task, double progress) {
                    // Overall progress is the per-URL values divided by materialCount and summed,
                    // so materials not yet reporting count as 0. Because result is an int, each
                    // compound addition truncates. With two materials at 50 and 31, the sum goes
                    // 25, then 25 + 15.5, which becomes 40.
                    progressMap.put(task.getUrl(), progress);
                    Enumeration<String> keys = progressMap.keys();
                    int result = 0;
                    while (keys.hasMoreElements()) {
                        String key = keys.nextElement();
                        Double value = progressMap.get(key);
                        result += value / getMaterialCount();
                    }

                    // Only a change in the whole percentage triggers the store, the event and the
                    // callback, which limits how often subscribers are notified.
                    if (result != DownloadStates.getProgress(concrete)) {
                        DownloadStates.setProgress(concrete, result);
                        postProgressEvent();

                        if (listener != null) {
                            listener.onProgress(CustomConcreteDownloadTask.this, result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Skips materials that are already FINISH or have an empty download URL, so the list passed to
     * downloadMaterials holds only work that can start.
     */
    private void filterAndDownload(List<ThemeMakeupConcreteConfig> concreteConfigs) {
        Debug.debug(logTag, "filterIncompleteMaterials,concreteConfigs = " + concreteConfigs.size());

        ArrayList<ThemeMakeupMaterial> materialDownloadList = new ArrayList<>();
        for (int i = 0; i < concreteConfigs.size(); i++) {
            ThemeMakeupConcreteConfig concreteConfig = concreteConfigs.get(i);
            ThemeMakeupMaterial material = concreteConfig.getThemeMakeupMaterial();
            DownloadState downloadState = DownloadStates.getDownloadState(material);
            if (downloadState == DownloadState.FINISH || TextUtils.isEmpty(material.getDownUrl())) {
                continue;
            }
            materialDownloadList.add(material);

            Debug.debug(logTag, "materialDownloadList add item,id=" + material.getMaterialId() + ",downUrl=" + material.getDownUrl());
        }
        // With nothing to fetch, the concrete still shows a progress run: steps of 3 from 0 to 99,
        // which is 34 steps 36 ms apart. That takes about 1.2 s on the calling thread, followed by
        // a final 100.
        if (materialDownloadList.isEmpty()) {
            // finish directly
            Debug.debug(logTag, "materialDownloadList isEmpty,mark finish,makeupItem Id = " + concrete.getConcreteId() + ",name=" + concrete.getName());
            int progress = 0;
            while (progress <= 100) {
                DownloadStates.setProgress(concrete, progress);
                postProgressEvent();

                if (listener != null) {
                    listener.onProgress(this, progress);
                }
                progress += 3;
                try {
                    Thread.sleep(36);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The loop's last value is 99, so 100 is set explicitly before FINISH.
            DownloadStates.setProgress(concrete, 100);
            markFinished();

            RecentMakeupDao.update(concrete);
            notifyFinished();
        } else {
            Debug.debug(logTag, "start to download materialList size = " + materialDownloadList.size());

            downloadMaterials(materialDownloadList);
        }
    }

    private int getMaterialCount() {
        return materialCount;
    }

    private void postProgressEvent() {
        EventBus.getDefault().post(new RecentMakeupUpdateEvent(concrete));
    }

    private void markFinished() {
        DownloadStates.setDownloadState(concrete, DownloadState.FINISH);
    }

    /**
     * Posts the final state first, then picks the callback from hasError. On the empty-list path
     * hasError stays false, so onSucceeded is the one called.
     */
    private void notifyFinished() {
        postProgressEvent();

        if (hasError.get()) {
            if (listener != null) {
                listener.onFailed(this);
            }
        } else {
            if (listener != null) {
                listener.onSucceeded(this);
            }
        }
    }


    /**
     * A null concrete is only logged: no state changes and no callbacks follow.
     */
    public void start() {
        if (concrete == null) {
            Debug.info(logTag, "CustomConcreteDownloadTask start()... mConcrete is null");
        } else {
            Debug.info(logTag, "CustomConcreteDownloadTask start()... concreteId=" + concrete.getConcreteId() + ",name=" + concrete.getName());
            DownloadStates.setDownloadState(concrete, DownloadState.DOWNLOADING);
            DownloadStates.setProgress(concrete, 0);
            postProgressEvent();
            // Runs on the calling thread. When no material needs downloading, this call blocks
            // through the whole progress run in filterAndDownload.
            filterAndDownload(concrete.getConfigList());
        }
    }

    @Override
    public String toString() {
        return "CustomConcreteDownloadTask{" +
                "concreteId=" + concrete.getConcreteId() +
                ",name=" + concrete.getName() +
                '}';
    }
}
