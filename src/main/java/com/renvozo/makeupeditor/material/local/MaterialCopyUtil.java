/*
 * Copies the bundled material zip from assets into the app directory, unzips it there, and records
 * progress as a persisted integer. The state is 0 for not done or retry, 1 for copying and 2 for
 * finished. prepareMaterials skips the work when the state is 2 and the directory exists.
 * Otherwise it unzips and posts a CopyResultEvent. copyMaterials unzips without posting any event.
 */
package com.renvozo.makeupeditor.material.local;

import android.os.Environment;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.optimus.log.Logger;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.storage.PrefsUtils;
import com.renvozo.makeupcore.config.AppDirs;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorReporter;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorType;
import com.renvozo.makeupeditor.util.ZipUtil;

import org.greenrobot.eventbus.EventBus;

public class MaterialCopyUtil
{
    private static final String COPY_KEY = "COPY_KEY";
    private static final String MAKE_UP_MATERIAL = "MakeUpMaterial";

    private static final String MAKE_UP_MATERIAL_ZIP = "MakeUpMaterial.zip";

    /**
     * Reads 0 when nothing has been stored yet, so a fresh install counts as not copied.
     */
    public static int getCopyState()
    {
        return PrefsUtils.getInt(MAKE_UP_MATERIAL, COPY_KEY, 0);
    }

    public static void setCopyState(int state)
    {
        PrefsUtils.putInt(MAKE_UP_MATERIAL, COPY_KEY, state);
    }

    /**
     * The state is set to 1 before any file work, and the copied zip is deleted in finally
     * whatever the outcome. When an exception is thrown, the catch writes no state, so the last
     * written value remains.
     */
    public static void unzipMaterials(boolean asyncCall)
    {
        String fileName = null;
        boolean copyResult = false;

        try
        {
            Logger.log("Material_Zip", "unzip doCopyMaterials");

            //当前copy状态为：正在copy
            setCopyState(1);

            String path = AppDirs.path;
            String outPath = path + "/" + MAKE_UP_MATERIAL_ZIP;
            fileName = outPath;

            if (!FileUtil2.exists(path))
            {
                FileUtil2.mkdirs(path);
            }

            //Step1:将zip压缩包从Assets拷贝到SD卡指定路径下
            copyResult = FileUtil2.copyAssets(BaseApplication.getApplication(), MAKE_UP_MATERIAL_ZIP, outPath);

            Logger.log("Material_Zip", "copy from assets result:" + copyResult);

            //验证SD卡路径下是否已存在压缩包。true表示存在，则开始解压zip
            if (copyResult)
            {
                //Step2:将拷贝到SD卡指定路径的zip文件进行解压处理
                copyResult = ZipUtil.unzip(outPath, path);
                Logger.log("Material_Zip", "upZip result:" + copyResult);

                //验证zip是否被正确解压
                if (copyResult)
                {
                    //当前copy状态为：完成
                    setCopyState(2);
                }
                else
                {
                    //当前copy状态为：默认状态。后续重新copy
                    setCopyState(0);
                    // Only an unzip failure is reported; a failed asset copy just resets the state
                    // to 0.
                    MaterialErrorReporter.report(MaterialErrorType.ZIP_UNZIP_FAILED, "", "", "", "");
                }
            }
            else
            {
                //当前copy状态为：默认状态。后续重新copy
                setCopyState(0);
            }

            //需要时通知订阅者copy结果
            if (asyncCall)
            {
                CopyResultEvent event = new CopyResultEvent(copyResult);
                EventBus.getDefault().post(event);
            }
        }

        catch (Exception e)
        {
            Logger.log("Material_Zip", "unzip doCopyMaterials error:" + e.toString());

            //需要时通知订阅者copy结果
            if (asyncCall)
            {
                CopyResultEvent event = new CopyResultEvent(false);
                EventBus.getDefault().post(event);
            }
        }

        finally
        {
            FileUtil2.deleteFile(fileName);
        }
    }

    /**
     * 准备素材：
     * 判断状态是否不为2(完成)；以及本地文件是否不存在
     * 当出现以上其中任一情况时，开始copy操作
     */
    public static void prepareMaterials()
    {
        prepareMaterialsAsync(false);
    }

    private static void prepareMaterialsAsync(final boolean asyncCall)
    {
        // Without mounted external storage, a failed event is posted even when asyncCall is false,
        // and the state is not touched.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            //SD卡不存在
            CopyResultEvent event = new CopyResultEvent(false);
            EventBus.getDefault().post(event);
            return;
        }

        //判断本地是否已完成素材压缩包的解压工作
        if (getCopyState() != 2 || !FileUtil2.exists(AppDirs.path))
        {
            // asyncCall only decides the thread. Both branches call unzipMaterials(true), so the
            // result event is posted either way.
            if (asyncCall)
            {
                AsyncRunner.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //解压素材压缩包
                        unzipMaterials(true);
                    }
                });
            }

            else
            {
                //解压素材压缩包
                unzipMaterials(true);
            }
        }
    }

    /**
     * 执行copy操作，不发送结果事件
     */
    public static void copyMaterials()
    {
        // Runs on the caller's thread with no state check, so it always redoes the copy and unzip.
        unzipMaterials(false);
    }


}
