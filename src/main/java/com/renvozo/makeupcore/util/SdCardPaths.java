/*
 * Holds fixed directory paths under the external storage root, plus helpers for free space,
 * creating directories and reading a file into a String. getAvailableSpaceKb returns -1 when
 * storage is not mounted or the query throws, and isSdCardAvailable counts any non-negative result
 * as available. checkSpaceEnough asks StorageUtil instead and shows a toast when space is short.
 */
package com.renvozo.makeupcore.util;

import android.os.Environment;
import android.os.StatFs;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.file.StorageUtil;
import com.renvozo.makeupcore.AppResources;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * SD卡路径
 *
 */
public class SdCardPaths {
    /**
     * Read once when the class loads, so every path below stays fixed for the life of the process.
     */
    private final static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String MAKEUP_DIR = externalRoot + "/.MAKEUP";

    public final static String TEMP_DIR = MAKEUP_DIR + "/.temp";
    public final static String FEEDBACK_DIR = MAKEUP_DIR + "/.feedback/";//用户通过反馈选中上传的图片存放地址
    public final static String NO_FACE_PATH_DIR = MAKEUP_DIR + "/.NO_FACE_PATH/"; //无人像部分上妆路径
    public final static String FACE_PATH_DIR = MAKEUP_DIR + "/.FACE_PATH/"; //人像部分上妆路径
    public final static String UP_HAIR_MASK_DIR = MAKEUP_DIR + "/.UP_HAIR_MASK_PIC/"; //染发蒙版文件存放路径
    public final static String DOWNLOAD_DIR = MAKEUP_DIR + "/.download/";

    /**
     * 获得sd卡剩余空间，单位kb
     */
    public static long getAvailableSpaceKb() {
        long sdAvailable = -1;
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state keeps the -1
            // result.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                // The long block size keeps the product in long range; for example, 1,000,000 free
                // blocks of 4096 bytes gives 4,000,000 KB.
                sdAvailable = (sf.getAvailableBlocks() * blockSize) / 1024;
            }
        } catch (Exception e) {
            Debug.logError(e);
        }
        return sdAvailable;
    }

    /**
     * 创建文件夹
     */
    public static void makeDirs(String dir) {
        FileUtil2.createDirs(dir);
    }


    public static String readFileToString(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // The buffer is sized by available() and filled by a single read; the bytes decode
                // with the platform default charset.
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                return new String(buffer);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null covers both a missing file and a read error.
        return null;
    }

    /**
     * 检测SD卡是否可用
     */
    public static boolean isSdCardAvailable() {
        return hasAvailableSpace();
    }


    /**
     * 判断SD卡空间是否足够，若空间不够弹出提示
     */
    public static boolean checkSpaceEnough() {
        boolean isSpaceEnough = true;
        // The 25600 threshold goes unchanged to StorageUtil.hasFreeSpace, and that method sets its
        // unit; the toast shows only when it reports false.
        if (!StorageUtil.hasFreeSpace(25600)) {
            ToastUtil.show(AppResources.string.sd_full);
            isSpaceEnough = false;
        }
        return isSpaceEnough;
    }

    private static boolean hasAvailableSpace() {
        return getAvailableSpaceKb() >= 0;
    }
}
