/*
 * Downloads one try-color material archive, unzips it into the try-color root and saves the
 * material to the local store once it is finished. start registers the task with
 * MaterialDownloadManager, marks the material DOWNLOADING and hands the URL to DownloadRegistry.
 * Each callback updates the material's progress and state, posts a MaterialUpdateEvent on the
 * default EventBus and forwards to the optional listener; once the download ends by cancel, error
 * or completion, the task unregisters itself. cancel has an effect only after start has created
 * the underlying download.
 */
package com.renvozo.makeuptry.trycolor.download;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.download.DownloadTaskListener;
import com.renvozo.makeupcore.download.DownloadRegistry;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.util.UnzipUtil;
import com.renvozo.makeuptry.trycolor.bean.repository.TryColorMaterialRepository;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class MaterialDownloadTask {

    private final static String TAG = "Debug_TryColor_" + MaterialDownloadTask.class.getSimpleName();

    /**
     * Archives are saved here with the material id as the file name and deleted again after a
     * successful unzip.
     */
    private static final String DOWNLOAD_DIR = TryColorPaths.path + "/materials/download/";

    private DownloadTask downloadTask;

    private TryColorMaterial material;

    public MaterialDownloadTask(TryColorMaterial material) {
        this.material = material;
    }

    private boolean ensureDownloadDir() {
        File dirFile = new File(DOWNLOAD_DIR);
        // True when the directory already exists or mkdirs created it; start does not check the
        // result.
        return dirFile.exists() || dirFile.mkdirs();
    }

    /**
     * Does nothing before start has run, or when start skipped the download because the URL was
     * empty.
     */
    public void cancel() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    public void start(DownloadTaskListener listener) {
        ensureDownloadDir();

        final String downUrl = material.getDown_url();
        // With a null or empty down_url nothing is registered, no state changes and the listener
        // is never called.
        if (!TextUtils.isEmpty(downUrl)) {
            MaterialDownloadManager.getInstance().register(this);
            final String downloadPath = DOWNLOAD_DIR + material.getMaterial_id();
            // Only a material still in INIT is reset to progress 0 and announced as DOWNLOADING
            // here; a material in any other state keeps it until the first callback.
            if (DownloadState.INIT == DownloadStates.getDownloadState(material)) {
                DownloadStates.setProgress(material, 0);
                DownloadStates.setDownloadState(material, DownloadState.DOWNLOADING);
                EventBus.getDefault().post(new MaterialUpdateEvent(material));
            }

            // Each end callback (cancel, error, complete) posts the new state before calling the
            // caller's listener, so event subscribers see the change first.
            downloadTask = DownloadRegistry.getInstance().download(downUrl, downloadPath,
                    new DownloadTaskListener() {
                        @Override
                        public void onCancel(DownloadTask task) {
                            Debug.e(TAG, "onCancel()... materialId=" + material.getMaterial_id() +
                                    ",title=" + material.getTitle() + ",task = [" + task + "]");
                            // Cancel returns the material to INIT with progress 0, as error does,
                            // so it shows as not downloaded and start can be called again.
                            DownloadStates.setProgress(material, 0);
                            DownloadStates.setDownloadState(material, DownloadState.INIT);
                            EventBus.getDefault().post(new MaterialUpdateEvent(material));
                            if (listener != null) {
                                listener.onCancel(task);
                            }
                            MaterialDownloadManager.getInstance().unregister(MaterialDownloadTask.this);
                        }

                        @Override
                        public void onProgress(DownloadTask task, double progress) {
                            // Progress is truncated to an int, e.g. 42.9 becomes 42; setting
                            // DOWNLOADING on every tick also covers materials that were not in
                            // INIT when start ran.
                            DownloadStates.setProgress(material, (int) progress);
                            DownloadStates.setDownloadState(material, DownloadState.DOWNLOADING);
                            EventBus.getDefault().post(new MaterialUpdateEvent(material));
                            if (listener != null) {
                                listener.onProgress(task, progress);
                            }
                        }

                        @Override
                        public void onError(DownloadTask task) {
                            Debug.error(TAG, "onException()... materialId=" + material.getMaterial_id() +
                                    ",title=" + material.getTitle() + ",task = [" + task + "]");
                            DownloadStates.setProgress(material, 0);
                            DownloadStates.setDownloadState(material, DownloadState.INIT);
                            EventBus.getDefault().post(new MaterialUpdateEvent(material));
                            if (listener != null) {
                                listener.onError(task);
                            }
                            MaterialDownloadManager.getInstance().unregister(MaterialDownloadTask.this);
                        }

                        @Override
                        public void onComplete(DownloadTask task) {
                            boolean success = true;
                            String tag = "onFinish()... materialId=" + material.getMaterial_id() +
                                    ",title=" + material.getTitle() + ",task = [" + task + "]. ";
                            // A non-null tag means this DownloadTask has already unzipped its
                            // archive (the tag is set to true below), so this branch only sets
                            // FINISH, without posting an event or saving.
                            if (task.getTag() != null) {
                                // Already done.
                                Debug.e(TAG, tag + "material already mark finished.");
                                DownloadStates.setDownloadState(material, DownloadState.FINISH);
                            } else {
                                String savePath = task.getSavePath();
                                // Extracts into TryColorPaths.path rather than the download
                                // directory, so the folder layout inside the archive decides where
                                // its files land.
                                if (UnzipUtil.unzip(savePath, TryColorPaths.path)) {
                                    Debug.info(TAG, tag + "unZip success!");
                                    FileUtil2.deleteFile(savePath);
                                    // Marks the task as unzipped, so a repeated onComplete on the
                                    // same task takes the branch above instead of unzipping again.
                                    task.setTag(true);
                                    DownloadStates.setDownloadState(material, DownloadState.FINISH);
                                    // The material is saved here only after a successful unzip; a
                                    // failed unzip leaves the store unchanged.
                                    TryColorMaterialRepository.save(material);
                                    EventBus.getDefault().post(new MaterialUpdateEvent(material));
                                } else {
                                    Debug.e(TAG, tag + "unZip failed!");
                                    // On unzip failure the material is reset to INIT as on error;
                                    // the listener gets onError instead of onComplete.
                                    DownloadStates.setProgress(material, 0);
                                    DownloadStates.setDownloadState(material, DownloadState.INIT);
                                    EventBus.getDefault().post(new MaterialUpdateEvent(material));
                                    success = false;
                                }
                            }

                            if (listener != null) {
                                if (success) {
                                    listener.onComplete(task);
                                } else {
                                    listener.onError(task);
                                }
                            }
                            // Runs after every completion branch and after the listener, so
                            // cancelByUrl no longer finds this task.
                            MaterialDownloadManager.getInstance().unregister(MaterialDownloadTask.this);
                        }
                    });
        }
    }

    /**
     * MaterialDownloadManager.cancelByUrl calls equals on this value; start registers a task only
     * when the URL is non-empty, so registered tasks never return null here unless down_url
     * changes later.
     */
    public String getDownloadUrl() {
        return material.getDown_url();
    }
}
