/*
 * Brings all of a concrete's materials to the finished state and reports progress while doing so.
 * start5 marks the concrete as DOWNLOADING at 0, and then filterIncompleteMaterials collects the
 * materials from its configs that are not yet FINISH. If none are left, progress is stepped up on
 * the calling thread with short sleeps before the concrete is marked finished. Otherwise each
 * material gets its own MaterialDownloader, and the shared finishedCount and hasError decide the
 * result when the last one reports. At the end the concrete is saved again, an event goes to the
 * default EventBus, and the listener gets onSuccess or onError.
 */
package com.renvozo.makeupselfie.camera.customconcrete.download;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupselfie.custommakeup.CustomMakeupRepository;
import com.renvozo.makeupeditor.material.download.MaterialDownloader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {

    private static final String TAG = "Debug_" + DownloadTask.class.getSimpleName();
    /**
     * These atomics are shared by all material callbacks, so each callback gets its own count and
     * sees any error set earlier.
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);
    private AtomicBoolean hasError = new AtomicBoolean(false);
    private CustomMakeupConcrete concrete;
    /**
     * Checked for null before every call, so the task runs without one.
     */
    private DownloadListener2 listener;
    /**
     * Set in downloadMaterials before any downloader starts; it stays 0 on the path where nothing
     * needs downloading.
     */
    private int materialCount;

    public DownloadTask(CustomMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    /**
     * finished comes from incrementAndGet, so only the callback that reaches the count reports the
     * result. For example, with 3 materials, counts 1 and 2 post progress and count 3 finishes.
     */
    private void onMaterialFinished(int finished) {
        if (finished == getMaterialCount()) {
            //完成下载
            if (hasError.get()) {
                Debug.error(TAG, "CustomConcreteDownloadTask concreteId=" + concrete.getConcreteId()
                        + ",name=" + concrete.getName() + " finish,has error");
                // Any failed material puts the whole concrete back to INIT, so the list shows the
                // download icon again.
                DownloadStates.setDownloadState(concrete, DownloadState.INIT);
            } else {
                Debug.info(TAG, "CustomConcreteDownloadTask concreteId=" + concrete.getConcreteId()
                        + ",name=" + concrete.getName() + " finish");
                markFinished();
            }
            // The state is saved again whether the download succeeded or failed.
            CustomMakeupRepository.update3(concrete);
            notifyResult();
        } else {
            postProgressEvent();
        }
    }

    private void downloadMaterials(ArrayList<ThemeMakeupMaterial> materialDownloadList) {
        materialCount = materialDownloadList.size();
        final ConcurrentHashMap<String, Double> progressMap = new ConcurrentHashMap<>(materialCount);
        for (ThemeMakeupMaterial material : materialDownloadList) {
            MaterialDownloader downloader = new MaterialDownloader(material);
            downloader.startDownload(new com.renvozo.makeupcore.download.DownloadListener() {

                @Override
                public void onCancel(com.renvozo.makeupcore.download.DownloadTask task) {
                    onError(task);
                }

                @Override
                public void onProgress(com.renvozo.makeupcore.download.DownloadTask task, double progress) {
                    progressMap.put(task.getUrl(), progress);
                    Enumeration<String> enumeration = progressMap.keys();
                    // sum is an int, so each += narrows: with 2 materials at 50 and 100 it gives
                    // 25 + 50 = 75, but 3 materials at 50 give 16, 32 and then 48, not 50.
                    // Materials that have not reported yet add 0.
                    int sum = 0;
                    while (enumeration.hasMoreElements()) {
                        String key = enumeration.nextElement();
                        sum += progressMap.get(key) / getMaterialCount();
                    }

                    // Events and listener calls happen only when the whole-number percent changes.
                    if (sum != DownloadStates.getProgress(concrete)) {
                        DownloadStates.setProgress(concrete, sum);
                        postProgressEvent();
                        if (listener != null) {
                            listener.onProgress(DownloadTask.this, sum);
                        }
                    }
                }

                @Override
                public void onError(com.renvozo.makeupcore.download.DownloadTask task) {
                    // The flag is set before the count goes up, so whichever callback reaches the
                    // final count sees it.
                    hasError.set(true);
                    int finished = finishedCount.incrementAndGet();
                    onMaterialFinished(finished);
                }

                @Override
                public void onComplete(com.renvozo.makeupcore.download.DownloadTask task) {
                    int finished = finishedCount.incrementAndGet();
                    onMaterialFinished(finished);
                }
            });
        }
    }

    /**
     * Looks at the material of each config; a material counts as incomplete for any state other
     * than FINISH.
     */
    private void filterIncompleteMaterials(List<ThemeMakeupConcreteConfig> concreteConfigs) {
        Debug.debug(TAG, "filterIncompleteMaterials,concreteConfigs = " + concreteConfigs.size());
        //筛选出没有下载完成的素材列表
        ArrayList<ThemeMakeupMaterial> materialDownloadList = new ArrayList<>();//需要下载的材料

        for (int i = 0; i < concreteConfigs.size(); i++) {
            ThemeMakeupMaterial material = concreteConfigs.get(i).getThemeMakeupMaterial();
            if (DownloadStates.getDownloadState(material) != DownloadState.FINISH) {
                materialDownloadList.add(material);
                Debug.debug(TAG, "materialDownloadList add item,id=" + material.getMaterialId() + ",downUrl=" + material.getDownUrl());
            }
        }

        if (materialDownloadList.isEmpty()) {
            Debug.debug(TAG, "materialDownloadList isEmpty,mark finish,makeupItem Id = " + concrete.getConcreteId() + ",name=" + concrete.getName());
            // Steps the progress 0, 3, …, 99 (34 steps) with a 36 ms sleep between them, which
            // blocks the calling thread for about 1.2 s. An interruption is printed and the loop
            // goes on.
            for (int i = 0; i <= 100; i += 3) {
                DownloadStates.setProgress(concrete, i);
                postProgressEvent();
                if (listener != null) {
                    listener.onProgress(DownloadTask.this, i);
                }
                try {
                    Thread.sleep(36L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Set explicitly because the last step of the loop is 99.
            DownloadStates.setProgress(concrete, 100);

            // hasError is still false on this path, so notifyResult calls onSuccess.
            markFinished();
            CustomMakeupRepository.update3(concrete);
            notifyResult();
        } else {
            Debug.debug(TAG, "start to download materialList size = " + materialDownloadList.size());
            downloadMaterials(materialDownloadList);
        }
    }

    /**
     * @return 需要下载的素材数量
     */
    private int getMaterialCount() {
        return materialCount;
    }

    //发出event,更新进度
    private void postProgressEvent() {
        // The event carries the concrete itself, and subscribers read its current state and
        // progress from it.
        EventBus.getDefault().post(new ConcreteDownloadEvent(concrete));
    }

    private void markFinished() {
        DownloadStates.setDownloadState(concrete, DownloadState.FINISH);
    }

    /**
     * The final event is posted first, then exactly one listener callback follows, chosen by
     * hasError.
     */
    private void notifyResult() {
        postProgressEvent();
        if (hasError.get()) {
            if (listener != null) {
                listener.onError(DownloadTask.this);
            }
        } else {
            if (listener != null) {
                listener.onSuccess(DownloadTask.this);
            }
        }

    }

    /**
     * finishedCount and hasError are never reset, so each task should be started once. A null
     * concrete returns without any event.
     */
    public void start5() {

        if (concrete == null) {
            Debug.info(TAG, "CustomConcreteDownloadTask start()... mConcrete is null");
            return;
        }
        Debug.info(TAG, "CustomConcreteDownloadTask start()... concreteId=" + concrete.getConcreteId() + ",name=" + concrete.getName());
        // DOWNLOADING at 0 is set and posted before filtering, so the UI shows the progress ring
        // at once.
        DownloadStates.setDownloadState(concrete, DownloadState.DOWNLOADING);
        DownloadStates.setProgress(concrete, 0);
        postProgressEvent();
        filterIncompleteMaterials(concrete.getConfigList());
    }

    @Override
    public String toString() {
        return "CustomConcreteDownloadTask{" +
                "concreteId=" + concrete.getConcreteId() + "" +
                ",name=" + concrete.getName() +
                '}';
    }

    /**
     * onProgress receives a percent from 0 to 100, the same value stored with
     * DownloadStates.setProgress.
     */
    public interface DownloadListener2 {
        void onProgress(DownloadTask task, double progress);

        void onSuccess(DownloadTask task);

        void onError(DownloadTask task);
    }
}
