/*
 * Downloads all materials of one theme makeup concrete. It first requests the concrete's material
 * list from the server and parses it into configs, then downloads every material not already
 * FINISH and settles the concrete once all of them have ended. start registers the task in
 * DownloadTaskManager's AR or normal list, and notifyFinished removes it again. Completion is
 * tracked through an atomic counter and an error flag shared by the per-material callbacks. On
 * success the task records an analytics event, flags the concrete as new, may start further
 * automatic downloads and can mark the whole category finished.
 */
package com.renvozo.makeupeditor.material.download;

import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.analytics.UniversalAnalytics;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.download.DownloadListener;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorReporter;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorType;
import com.renvozo.makeupeditor.material.thememakeup.api.MakeupConfigParser;
import com.renvozo.makeupeditor.material.thememakeup.api.MakeupMaterialBean;
import com.renvozo.makeupeditor.material.thememakeup.api.MakeupMaterialRequest;
import com.renvozo.makeupeditor.material.thememakeup.holder.ConcreteHolder;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupDownloadHelper;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MakeupDownloadTask {
    private static final String logTag = "Debug_" + MakeupDownloadTask.class.getSimpleName();

    /**
     * Receives progress from 0 to 100, then either onFailed or onSucceeded. The listener stays
     * null unless setListener is called before start.
     */
    public interface Callback {
        void onProgress(MakeupDownloadTask task, double progress);

        void onFailed(MakeupDownloadTask task);

        void onSucceeded(MakeupDownloadTask task);
    }


    private ThemeMakeupConcrete concrete;
    private Callback listener;

    /**
     * Counts ended materials, both failed and completed; atomic because the material callbacks
     * update it independently.
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);
    /**
     * Set by a failed material or a failed material-list request; it decides between onFailed and
     * onSucceeded.
     */
    private AtomicBoolean hasError = new AtomicBoolean(false);
    /**
     * Number of materials handed to downloadMaterials, used as the completion target and the
     * progress divisor.
     */
    private int materialCount;
    /**
     * Only chooses which analytics event name is recorded when the concrete finishes.
     */
    private boolean  manualDownload=false;
    public MakeupDownloadTask(ThemeMakeupConcrete concrete, boolean manualDownload) {
        this.concrete = concrete;
        this.manualDownload=manualDownload;
    }

    /**
     * Failed materials are counted too, so the concrete settles only after every material has
     * ended, not at the first error. With 4 materials, only the fourth call stores the concrete
     * and notifies.
     */
    private void onMaterialFinished(int finishedCount) {
        if (finishedCount == getTotalCount()) {
            if (hasError.get()) {
                Debug.error(logTag, "MakeupDownloadTask makeupId=" + concrete.getMakeupId() + ",name=" + concrete.getName() + " finish,has error");
                // Any failed material resets the concrete to INIT so it can be downloaded again.
                DownloadStates.setDownloadState(concrete, DownloadState.INIT);
            } else {
                Debug.info(logTag, "MakeupDownloadTask makeupId=" + concrete.getMakeupId() + ",name=" + concrete.getName() + " finish");
                finishConcrete();
            }

            ConcreteStore.update(concrete);
            notifyFinished();
        } else {
            postProgressEvent();
        }
    }

    /**
     * Marks the concrete's category FINISH only when every concrete in it is FINISH. A missing
     * category or a null concrete list leaves everything unchanged.
     */
    private void updateCategory(ThemeMakeupConcrete concrete) {
        long categoryId = concrete.getCategoryId();

        ThemeMakeupCategory category = CategoryStore.getCategory(categoryId);
        if (category != null && category.getConcreteList() != null) {
            boolean allFinished = isCategoryFinished(category);

            if (allFinished) {
                category.setDownloadState(DownloadState.FINISH);
                // finishAnimState only moves from 0 to 1; any other value is kept, so later
                // completions do not reset it.
                if (category.getFinishAnimState() == 0) {
                    category.setFinishAnimState(1);
                }

                // Posted on every completion that finds the category complete, not only the first.
                EventBus.getDefault().post(new CategoryDownloadEvent(category));
            }
        }
    }

    private void downloadMaterials(ArrayList<ThemeMakeupMaterial> materialList) {
        // Must be set before any download starts, since each callback compares against it and
        // divides by it.
        materialCount = materialList.size();

        // Latest progress for each material, keyed by download URL.
        final ConcurrentHashMap<String, Double> progressMap = new ConcurrentHashMap<>(materialCount);

        for (ThemeMakeupMaterial material : materialList) {
            new MaterialDownloader(material).startDownload(new DownloadListener() {
                @Override
                public void onCancel(DownloadTask task) {
                    // A cancelled material counts as a failed one.
                    onError(task);
                }

                @Override
                public void onError(DownloadTask task) {
                    hasError.set(true);

                    // incrementAndGet gives each ending callback its own count, so only one sees
                    // the final total.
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
                    // Overall progress sums each URL's value divided by the total, with silent
                    // materials counting as 0. Each compound addition truncates to int: materials
                    // at 60, 45 and 0 give 20, then 20 + 15 = 35, then 35.
                    progressMap.put(task.getUrl(), progress);
                    Enumeration<String> keys = progressMap.keys();
                    int result = 0;
                    while (keys.hasMoreElements()) {
                        String key = keys.nextElement();
                        Double value = progressMap.get(key);
                        result += value / getTotalCount();
                    }

                    // The stored progress, the event and the callback change only when the whole
                    // percentage changes.
                    if (result != DownloadStates.getProgress(concrete)) {
                        DownloadStates.setProgress(concrete, result);
                        postProgressEvent();

                        if (listener != null) {
                            listener.onProgress(MakeupDownloadTask.this, result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps every material not yet FINISH, including ones with an empty download URL.
     */
    private void filterAndDownload(List<ThemeMakeupConcreteConfig> concreteConfigs) {
        Debug.debug(logTag, "filterIncompleteMaterials,concreteConfigs = " + concreteConfigs.size());

        ArrayList<ThemeMakeupMaterial> materialDownloadList = new ArrayList<>();
        for (int i = 0; i < concreteConfigs.size(); i++) {
            ThemeMakeupConcreteConfig concreteConfig = concreteConfigs.get(i);
            ThemeMakeupMaterial material = concreteConfig.getThemeMakeupMaterial();
            DownloadState downloadState = DownloadStates.getDownloadState(material);
            if (downloadState == DownloadState.FINISH) {
                continue;
            }
            materialDownloadList.add(material);

            Debug.debug(logTag, "materialDownloadList add item,id=" + material.getMaterialId() + ",downUrl=" + material.getDownUrl());
        }
        // With nothing left to fetch, the concrete steps 0, 3, … 99 at 36 ms intervals, 34 steps
        // or about 1.2 s on the calling thread, and then gets an explicit 100.
        if (materialDownloadList.isEmpty()) {
            // finish directly
            Debug.debug(logTag, "materialDownloadList isEmpty,mark finish,makeupItem Id = " + concrete.getMakeupId() + ",name=" + concrete.getName());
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
                    // An interrupt only shortens the current pause; the loop continues.
                    e.printStackTrace();
                }
            }
            DownloadStates.setProgress(concrete, 100);
            finishConcrete();

            ConcreteStore.update(concrete);
            notifyFinished();
        } else {
            Debug.debug(logTag, "start to download materialList size = " + materialDownloadList.size());

            downloadMaterials(materialDownloadList);
        }
    }


    /**
     * Stops at the first concrete that is not FINISH, and returns true for an empty list.
     */
    private boolean isCategoryFinished(ThemeMakeupCategory category) {
        List<ThemeMakeupConcrete> concreteList = category.getConcreteList();
        boolean isAllFinished = true;

        for (ThemeMakeupConcrete concrete : concreteList) {
            if (DownloadStates.getDownloadState(concrete) != DownloadState.FINISH) {
                isAllFinished = false;
                break;
            }
        }
        return isAllFinished;
    }

    /**
     * When true, finishConcrete leaves the category untouched; it has to be set before start for
     * the finish to see it.
     */
    private boolean skipCategoryUpdate;


    /**
     * Material downloads start only from the success callback, after the list arrives. A failed
     * request ends the task without downloading any material.
     */
    private void requestMaterials() {
        new MakeupMaterialRequest().request(concrete.getMakeupId(), new DialogRequestCallback<MakeupMaterialBean>() {
            @Override
            public void onResultListMain(int requestId, @NonNull ArrayList<MakeupMaterialBean> dataList) {
                super.onResultListMain(requestId, dataList);
                Debug.debug(logTag, "requestMakeupMaterial onComplete,makeupItem Id = " + concrete.getMakeupId() + ",name=" + concrete.getName());
                // The configs come from the server data for this concrete, not from anything
                // stored on the concrete itself.
                List<ThemeMakeupConcreteConfig> concreteConfigs = MakeupConfigParser.parse(concrete, dataList);

                DownloadStates.setDownloadState(concrete, DownloadState.DOWNLOADING);
                filterAndDownload(concreteConfigs);
            }

            @Override
            public void onException(int errorType, String errorCode, String errorMessage) {
                super.onException(errorType, errorCode, errorMessage);
                Debug.debug(logTag, "requestMakeupMaterial onFailure,makeupItem Id = " + concrete.getMakeupId() + ",name=" + concrete.getName());

                // On failure the concrete returns to INIT, an error report is sent, and
                // notifyFinished calls onFailed and unregisters the task.
                hasError.set(true);
                DownloadStates.setDownloadState(concrete, DownloadState.INIT);
                MaterialErrorReporter.report(MaterialErrorType.ZIP_DOWNLOAD_FAILED, "", concrete.getMakeupId(), "", errorType + "   " + errorCode + "   " + errorMessage);
                notifyFinished();
            }
        });
    }

    private int getTotalCount() {
        return materialCount;
    }

    private void postProgressEvent() {
        EventBus.getDefault().post(new ConcreteHolder(concrete));
    }
    /**
     * Order matters: the FINISH state is set before updateCategory, because isCategoryFinished
     * also reads this concrete's state.
     */
    private void finishConcrete(){
        if (manualDownload) {
            UniversalAnalytics.trackEvent("手动下载妆容",concrete.getMakeupId());
        }else{
            UniversalAnalytics.trackEvent("自动下载妆容",concrete.getMakeupId());
        }
        DownloadStates.setDownloadState(concrete, DownloadState.FINISH);
        // Flags the concrete as new whether the download was manual or automatic.
        concrete.setIsNew(true);
        if(!concrete.getIsFromArCategory()) {
            ThemeMakeupDownloadHelper.tryAutoDownload(concrete);
        }
        if (!skipCategoryUpdate) {
            updateCategory(concrete);
        }
    }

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
        // Unregisters from the same list start chose, since getIsFromArCategory selects both.
        // Removal goes by equals, which this class does not override, so it matches this exact
        // instance.
        if(concrete.getIsFromArCategory()) {
            DownloadTaskManager.getInstance().removeArTask(this);
        }else{
            DownloadTaskManager.getInstance().removeNormalTask(this);
        }
    }


    /**
     * A null concrete is only logged: the task is never registered and no callback fires.
     */
    public void start() {
        if (concrete == null) {
            Debug.info(logTag, "MakeupDownloadTask start()... mConcrete is null");
        } else {
            // Registered before the request is sent, so DownloadTaskManager reports the task while
            // the material list is still loading.
            if(concrete.getIsFromArCategory()) {
                DownloadTaskManager.getInstance().addArTask(this);
            }else{
                DownloadTaskManager.getInstance().addNormalTask(this);
            }

            Debug.info(logTag, "MakeupDownloadTask start()... makeupId=" + concrete.getMakeupId() + ",name=" + concrete.getName());
            DownloadStates.setDownloadState(concrete, DownloadState.DOWNLOADING);
            DownloadStates.setProgress(concrete, 0);
            postProgressEvent();
            // Returns once the request is issued; all further progress comes through the request
            // and download callbacks.
            requestMaterials();
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setSkipCategoryUpdate(boolean skipCategoryUpdate) {
        this.skipCategoryUpdate = skipCategoryUpdate;
    }

    public String getMakeupId() {
        return concrete.getMakeupId();
    }

    @Override
    public String toString() {
        return "MakeupDownloadTask{" +
                "makeupId=" + concrete.getMakeupId() +
                ",name=" + concrete.getName() +
                '}';
    }
}
