/*
 * Exposes this module's entry points as static methods marked @ExportedMethod: launching the
 * makeup screen, storing the e-commerce flag, material course ads, and a background upload pass.
 * uploadPicData reads three kinds of queued upload records, sends at most the first three of each
 * kind, deletes the files of the rest, and clears the queue when the network is available.
 */
package com.renvozo.makeupsenior;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.MaterialCourseAd;
import com.renvozo.makeupcore.bean.UploadPicBean;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupsenior.settings.EcommerceSettings;
import com.renvozo.makeupsenior.saveshare.materialcourse.MaterialCourseLoader;
import com.renvozo.makeupsenior.saveshare.materialcourse.MaterialCourseManager;
import com.renvozo.makeupsenior.upload.LabUploadHelper;
import com.renvozo.makeupsenior.upload.PicUploadHelper;
import com.renvozo.modular.annotation.ExportedMethod;

import java.util.List;

public class SeniorMakeupModule {

    @ExportedMethod
    public static void start(Activity activity, BeautyMakeupExtra extra, int requestCode) {
        BeautyMakeupActivity.launch(activity, extra, requestCode);
    }

    @ExportedMethod
    public static void setShowEcommerce(boolean show) {
        EcommerceSettings.setShowEcommerce(show);
    }

    /**
     * Runs entirely on AsyncRunner. Records of type 0, 1 and 2 are handled in turn, and position
     * in each list, not upload success, decides whether an entry is sent or its files deleted.
     */
    @ExportedMethod
    public static void uploadPicData() {
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                List<UploadPicBean> picNoFaceLit = MakeupDaoManager.queryUploadPics(0);
                UploadPicBean uploadNoFacePicBean;
                for (int i = 0; i < picNoFaceLit.size(); i++) {
                    uploadNoFacePicBean = picNoFaceLit.get(i);
                    // Only indexes 0 to 2 are sent; a null record or a missing path or log is
                    // skipped but still uses up one of the three slots. No network check is made
                    // for this kind.
                    if (i < 3) {
                        if (uploadNoFacePicBean != null && uploadNoFacePicBean.getPicPath() != null && uploadNoFacePicBean.getLogs() != null) {
                            PicUploadHelper.uploadNoFacePic(uploadNoFacePicBean.getPicPath(), uploadNoFacePicBean.getLogs());
                        }
                    } else {
                        // Entries from the fourth on lose their image file, while their record
                        // stays until the final cleanup.
                        FileUtil2.deleteFile(uploadNoFacePicBean.getPicPath());//超过3张的直接删除图片
                    }
                }
                List<UploadPicBean> picHasFaceLit = MakeupDaoManager.queryUploadPics(1);
                UploadPicBean facePicBean;
                for (int i = 0; i < picHasFaceLit.size(); i++) {
                    facePicBean = picHasFaceLit.get(i);
                    if (i < 3) {
                        // Face pictures are sent only when the network is available and the
                        // points, path and logs are all present.
                        if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                            if (facePicBean != null && facePicBean.getPoints() != null && facePicBean.getPicPath() != null && facePicBean.getLogs() != null) {
                                PicUploadHelper.uploadFacePic(facePicBean.getPoints(), facePicBean.getPicPath(), facePicBean.getLogs());
                            }
                        }
                    } else {
                        FileUtil2.deleteFile(facePicBean.getPicPath());
                    }
                }
                List<UploadPicBean> picLabLit = MakeupDaoManager.queryUploadPics(2);
                for (int i = 0; i < picLabLit.size(); i++) {
                    UploadPicBean picLabBean = picLabLit.get(i);
                    if (picLabBean == null) {
                        continue;
                    }
                    String picLabPath = picLabBean.getPicPath();
                    if (!TextUtils.isEmpty(picLabPath)) {
                        // A lab record stores three comma-separated paths, and one that splits
                        // into any other count is ignored. The index counts every record, so if
                        // the first lab record is malformed, only the next two can still be sent.
                        String[] paths = picLabPath.split(",");//三个路径用逗号分隔
                        if (paths.length == 3) {
                            if (i < 3) {
                                if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                                    LabUploadHelper.sendToLab(paths[0], paths[1], paths[2]);
                                    Debug.logDebug("upload", "====commitDAToLab===" + paths[0] + "===paths[1]======paths[2]===" + paths[2]);
                                }
                            } else {
                                // For lab entries past the third, the file tree at the first of
                                // the three paths is removed.
                                FileUtil2.deleteAll(FileUtil2.getFile(paths[0]), true);
                            }
                        }
                    }
                }
                // The whole queue is emptied only when the network is available at the end, so an
                // offline run keeps the records for a later call, although files of entries beyond
                // the third are already gone.
                if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) { //联网成功之后，清空数据库缓存的图片信息
                    MakeupDaoManager.deleteUploadPics();
                }
            }
        });
    }

    /**
     * Looks up the course ad for a material id through MaterialCourseManager.
     */
    @ExportedMethod
    public static MaterialCourseAd getMaterialCourseAdFromId(String materialId) {
        return MaterialCourseManager.getInstance().getCourseAd(materialId);
    }

    /**
     * Triggers MaterialCourseLoader to load the course ad data.
     */
    @ExportedMethod
    public static void loadMaterialCourseAdData() {
        MaterialCourseLoader.load();
    }
}
