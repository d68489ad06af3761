/*
 * Downloads one material's zip archive to a shared download folder, unpacks it into the app root,
 * and keeps the material's download state, progress and stored record in step. startDownload
 * registers the downloader with MaterialDownloadManager and hands the URL to DownloadManager. Each
 * ending callback (cancel, error or complete) resets or finishes the material state, posts a
 * MaterialUpdateEvent, forwards to the optional caller listener and unregisters the downloader. A
 * failed unzip is passed to the caller as onError, so callers see success only after the files are
 * extracted.
 */
package com.renvozo.makeupeditor.material.download;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.config.AppDirs;
import com.renvozo.makeupcore.download.DownloadListener;
import com.renvozo.makeupcore.download.DownloadManager;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.util.UnzipUtil;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class MaterialDownloader {

    private static final String tag = "Debug_" + MaterialDownloader.class.getSimpleName();
    /**
     * Archives are saved here under their material id; material 42, for example, goes to
     * materials/download/42 under the root path.
     */
    private static final String downloadDir = AppDirs.ROOT_PATH + "/materials/download/";

    private ThemeMakeupMaterial material;

    /**
     * Assigned by startDownload; cancel does nothing before then.
     */
    private DownloadTask currentTask;

    public MaterialDownloader(ThemeMakeupMaterial material) {
        this.material = material;
    }

    /**
     * Returns whether the folder exists afterwards.
     */
    private boolean ensureDirectory() {
        File dir = new File(downloadDir);
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Same download with no caller listener: state changes and events still happen, but nobody is
     * called back.
     */
    public void start() {
        startDownload(null);
    }

    public void startDownload(final DownloadListener listener) {
        ensureDirectory();
        MaterialDownloadManager.getInstance().add(this);

        String url = material.getDownUrl();
        String target = downloadDir + material.getMaterialId();

        // Only an INIT material moves to DOWNLOADING at 0. A material in any other state keeps its
        // state and progress, yet the download is still issued.
        if (DownloadStates.getDownloadState(material) == DownloadState.INIT) {
            DownloadStates.setDownloadState(material, DownloadState.DOWNLOADING);
            DownloadStates.setProgress(material, 0);
            EventBus.getDefault().post(new MaterialUpdateEvent(material));
        }

        currentTask = DownloadManager.getInstance().download(url, target, new DownloadListener() {
            @Override
            public void onCancel(DownloadTask task) {
                Debug.warn(tag, "onCancel()... materialId=" + material.getMaterialId() +
                        ",title=" + material.getTitle() +
                        ",task = [" + task + "]");
                // Cancel and error both return the material to INIT at 0, so a later start treats
                // it as fresh.
                DownloadStates.setDownloadState(material, DownloadState.INIT);
                DownloadStates.setProgress(material, 0);
                EventBus.getDefault().post(new MaterialUpdateEvent(material));

                if (listener != null) {
                    listener.onCancel(task);
                }
                MaterialDownloadManager.getInstance().remove(MaterialDownloader.this);
            }

            @Override
            public void onProgress(DownloadTask task, double progress) {
                // The stored progress is truncated to a whole percentage, while the listener
                // receives the raw double.
                DownloadStates.setProgress(material, (int) progress);
                EventBus.getDefault().post(new MaterialUpdateEvent(material));
                if (listener != null) {
                    listener.onProgress(task, progress);
                }
            }

            @Override
            public void onError(DownloadTask task) {
                Debug.error(tag, "onException()... materialId=" + material.getMaterialId() +
                        ",title=" + material.getTitle() +
                        ",task = [" + task + "]");

                DownloadStates.setDownloadState(material, DownloadState.INIT);
                DownloadStates.setProgress(material, 0);
                EventBus.getDefault().post(new MaterialUpdateEvent(material));
                if (listener != null) {
                    listener.onError(task);
                }
                MaterialDownloadManager.getInstance().remove(MaterialDownloader.this);
            }

            @Override
            public void onComplete(DownloadTask task) {
                String prefix = "onFinish()... materialId=" + material.getMaterialId() +
                        ",title=" + material.getTitle() +
                        ",task = [" + task + "]. ";
                boolean success = true;
                // A tagged task was already unzipped by an earlier completion, so the material is
                // only marked FINISH again, without unzipping, storing or posting an event.
                if (task.getTag() != null) {
                    Debug.warn(tag, prefix + "material already mark finished.");
                    DownloadStates.setDownloadState(material, DownloadState.FINISH);
                    // Local materials keep their isNew flag and insertion order; others are
                    // flagged new and ordered by the current time in milliseconds.
                    if (!material.getIsLocal()) {
                        material.setIsNew(true);
                        material.setInsertOrder(System.currentTimeMillis());
                    }
                } else {
                    // The tag is set only after a successful unzip; the zip is deleted either way.
                    success = UnzipUtil.unzip(task.getSavePath(), AppDirs.ROOT_PATH);
                    if (success) {
                        Debug.info(tag, prefix + "unZip success!");
                        FileUtils.delete(task.getSavePath());
                        task.setTag(true);

                        DownloadStates.setDownloadState(material, DownloadState.FINISH);
                        if (!material.getIsLocal()) {
                            material.setIsNew(true);
                            material.setInsertOrder(System.currentTimeMillis());
                        }
                        // Only the freshly unzipped path stores the material through
                        // MaterialRepository.
                        MaterialRepository.update(material);
                        EventBus.getDefault().post(new MaterialUpdateEvent(material));
                    } else {
                        Debug.warn(tag, prefix + "unZip failed!");
                        // The archive is deleted on failure as well, and the material returns to
                        // INIT at 0.
                        FileUtils.delete(task.getSavePath());
                        DownloadStates.setDownloadState(material, DownloadState.INIT);
                        DownloadStates.setProgress(material, 0);
                        EventBus.getDefault().post(new MaterialUpdateEvent(material));
                    }
                }
                // A failed unzip is forwarded as onError, which both concrete download tasks count
                // as a failed material.
                if (listener != null) {
                    if (success) {
                        listener.onComplete(task);
                    } else {
                        listener.onError(task);
                    }
                }
                // Unregisters after the listener has run, and this happens on every ending path.
                MaterialDownloadManager.getInstance().remove(MaterialDownloader.this);
            }
        });
    }

    /**
     * Delegates to the DownloadTask; the state reset and unregistering happen in onCancel if
     * DownloadManager delivers that callback.
     */
    public void cancel() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }
}
