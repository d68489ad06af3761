/*
 * Writes every bitmap held by ThreePointDetectorCache to a JPEG under SkinDetectorPaths.WEEK_DIR,
 * one AsyncRunner task per image. It records each written file name on the cached params for the
 * matching face region. The tasks share three values: savedCount counts finished tasks, hasFailure
 * latches any failed write, and imageCount is the total, set before any task starts. The task that
 * brings the count to the total calls onSaveFinished, which reports to the SaveListener and, on
 * failure, deletes WEEK_DIR. The upload success callback reuses the same region mapping for names
 * carried in a SkinImageItemBean.
 */
package com.renvozo.makeupassistant.skindetector.detecting.save;

import android.graphics.Bitmap;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.analysis.DateFormatUtils;
import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.net.ImageUploader;
import com.renvozo.makeupassistant.skindetector.repo.ThreePointDetectorCache;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinImageItemBean;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPaths;
import com.renvozo.makeupcore.util.AsyncRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageSaver implements ImageUploader.UploadCallback {
    private SaveListener listener;
    /**
     * Incremented once per finished task, success or failure. Because incrementAndGet hands each
     * task a distinct value, only the last task to finish sees a value equal to imageCount.
     */
    private AtomicInteger savedCount = new AtomicInteger(0);
    /**
     * Set in saveAll before any task is submitted, so every task compares against the full count.
     */
    private int imageCount;
    /**
     * Set to true by any failed or throwing write and never cleared. It is read once, when the
     * last task finishes.
     */
    private AtomicBoolean hasFailure = new AtomicBoolean(false);
    /**
     * Computed once per saveAll, so all files from one run share the same time part in their
     * names.
     */
    private String timeStamp;

    public ImageSaver(SaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(DetectorImageType type, SkinImageItemBean bean) {
        if (bean != null) {
            setResultPicture(type, bean.getData());
        }
    }

    @Override
    public void onProgress(double progress) {

    }

    @Override
    public void onFailure(String error) {
    }

    /**
     * Stores name in the slot for type on the cached params: FOREHEAD_* types go to the forehead
     * object, NOSE_* to the nose and FACE_* to the cheek. For example, NOSE_BLUE lands in the
     * nose's UV picture field. Any other type reaches default, so nothing is stored, but the name
     * is still logged.
     */
    private void setResultPicture(DetectorImageType type, String name) {
        switch (type) {
            case FOREHEAD_WHITE:
                ThreePointDetectorCache.getInstance().getParams().getForehead().setPic_Wl(name);
                break;
            case FOREHEAD_POLARIZED:
                ThreePointDetectorCache.getInstance().getParams().getForehead().setPic_Pl(name);
                break;
            case FOREHEAD_SENSITIVE:
                ThreePointDetectorCache.getInstance().getParams().getForehead().setPic_Sensitivity(name);
                break;
            case FOREHEAD_PORES:
                ThreePointDetectorCache.getInstance().getParams().getForehead().setPic_Pores(name);
                break;
            case FOREHEAD_SKINCELL:
                ThreePointDetectorCache.getInstance().getParams().getForehead().setPic_SkinCell(name);
                break;
            case FOREHEAD_OIL:
                ThreePointDetectorCache.getInstance().getParams().getForehead().setPic_Ol(name);
                break;
            case NOSE_WHITE:
                ThreePointDetectorCache.getInstance().getParams().getNose().setPic_Wl(name);
                break;
            case NOSE_POLARIZED:
                ThreePointDetectorCache.getInstance().getParams().getNose().setPic_Pl(name);
                break;
            case NOSE_BLUE:
                ThreePointDetectorCache.getInstance().getParams().getNose().setPic_Uv(name);
                break;
            case NOSE_SENSITIVE:
                ThreePointDetectorCache.getInstance().getParams().getNose().setPic_Sensitivity(name);
                break;
            case NOSE_BLACKHEAD:
                ThreePointDetectorCache.getInstance().getParams().getNose().setPic_BlackHead(name);
                break;
            case NOSE_OIL:
                ThreePointDetectorCache.getInstance().getParams().getNose().setPic_Ol(name);
                break;
            case FACE_WHITE:
                ThreePointDetectorCache.getInstance().getParams().getCheek().setPic_Wl(name);
                break;
            case FACE_POLARIZED:
                ThreePointDetectorCache.getInstance().getParams().getCheek().setPic_Pl(name);
                break;
            case FACE_SENSITIVE:
                ThreePointDetectorCache.getInstance().getParams().getCheek().setPic_Sensitivity(name);
                break;
            case FACE_PORES:
                ThreePointDetectorCache.getInstance().getParams().getCheek().setPic_Pores(name);
                break;
            case FACE_SKINCELL:
                ThreePointDetectorCache.getInstance().getParams().getCheek().setPic_SkinCell(name);
                break;
            case FACE_OIL:
                ThreePointDetectorCache.getInstance().getParams().getCheek().setPic_Ol(name);
                break;
            default:
                break;
        }

        Debug.log("SkinDetectorTag", "保存图片成功：" + name );
    }


    /**
     * Returns once the tasks are submitted, and the listener is called from whichever task
     * finishes last. savedCount and hasFailure start fresh only with a new instance, because
     * nothing here resets them. With an empty map no task is submitted, so onSaveFinished never
     * runs and the listener hears nothing.
     */
    public void saveAll() {
        Map<DetectorImageType, Bitmap> bitmaps = ThreePointDetectorCache.getInstance().getBitmaps();
        // This must come before the loop: a task that finished early would otherwise compare its
        // count with a stale total.
        imageCount = bitmaps.size();
        timeStamp = DateFormatUtils.formatTimestampForFile(System.currentTimeMillis());
        for (Map.Entry<DetectorImageType, Bitmap> entry : bitmaps.entrySet()) {
            AsyncRunner.execute(new Runnable() {
                @Override
                public void run() {
                    DetectorImageType detectorImageType = entry.getKey();
                    Bitmap bitmap = entry.getValue();
                    // The name is the uid, an underscore, the timestamp, then the type's key and
                    // .jpg. For uid 42 it starts with 42_, so files from one run differ only by
                    // type key.
                    String uid = AccountUtils.getUid() + "_";
                    String name = uid
                                  + timeStamp
                                  + detectorImageType.getKey()
                                  + ".jpg";
                    // Any exception from creating or writing the file is caught below and counted
                    // as a failure for the whole run.
                    try {
                        String url = SkinDetectorPaths.WEEK_DIR + name;
                        FileUtil2.createFile(url);
                        // Only a successful write records the name on the params. A false result
                        // marks the run failed, but the task still counts as finished.
                        if(BitmapUtil.saveBitmap(bitmap, url, Bitmap.CompressFormat.JPEG)){
                            setResultPicture(detectorImageType, name);
                        } else {
                            hasFailure.set(true);
                            Debug.log("SkinDetectorTag", "保存失败:" + name);
                        }

                    } catch (Exception e) {
                        hasFailure.set(true);
                        Debug.log("SkinDetectorTag", "保存失败:" + name);
                    } finally {
                        // The finally block makes every task, including one that threw, count
                        // toward imageCount. Without it a failure would leave the total unreached
                        // and the listener would never be called.
                        onSaveFinished(savedCount.incrementAndGet());
                    }
                }
            });
        }
    }

    private void onSaveFinished(int count) {
        // Report only once every image has been handled
        if (count == imageCount) {
            if (hasFailure.get()) {
                if (listener != null) {
                    listener.onSaveFailure();
                }
                // Deleting WEEK_DIR removes the files this run did write along with anything else
                // in that directory. It happens after the listener has been told.
                FileUtil2.deleteDirectory(SkinDetectorPaths.WEEK_DIR);
            } else {
                if (listener != null) {
                    listener.onSaveSuccess();
                }
            }
        }
    }

    /**
     * Callbacks run on the thread of the last finishing save task, not necessarily the thread that
     * called saveAll.
     */
    public interface SaveListener {
        void onSaveSuccess();

        void onSaveFailure();
    }
}
