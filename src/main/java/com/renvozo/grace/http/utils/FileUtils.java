/*
 * Static file-system helpers for download targets: existence and length checks, deletion, and
 * creation of files and directories. createFile resolves the parent directory through
 * getDirectoryPath, which creates that directory as a side effect, and then creates the file. Most
 * helpers return false, -1 or null for an empty or null path instead of throwing.
 */
package com.renvozo.grace.http.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * FileUtils.<br/>
 * File的工具方法类
 * 
 */
public class FileUtils {

    /**
     * 日志标识
     */
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 文件是否存在.
     * 
     * @param filepath 文件绝对路径
     * @return 文件是否存在.
     */
    public static boolean fileExists(String filepath) {

        if (!TextUtils.isEmpty(filepath)) {

            File file = new File(filepath);
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * 读取文件大小
     * 
     * @param filepath 文件绝对路径
     * @return 文件大小
     */
    public static long getFileLength(String filepath) {

        if (fileExists(filepath)) {

            File file = new File(filepath);
            // A directory exists but is not a file, so it also yields -1, the same as a missing
            // path.
            if (file.isFile()) {
                HttpLogger.LOGGER.debug(TAG, "length : "+ filepath + "/" + file.length());
                return file.length();
            }
        }

        HttpLogger.LOGGER.debug(TAG, "length : "+ filepath + "/ -1");
        return -1;
    }

    /**
     * 删除单个文件
     * 
     * @param filepath 要删除的文件名
     */
    public static void deleteFile(String filepath) {

        if (filepath != null && filepath.length() > 0) {
            File file = new File(filepath);
            // A missing file is skipped without logging.
            if (file.exists()) {
                file.delete();
                HttpLogger.LOGGER.debug(TAG, "delete : "+ filepath);
            }
        }
    }

    /**
     * 创建新目录.
     * 
     * @param path 目标路径
     * @return 创建的文件.
     */
    public static File createDirectory(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * 创建新的文件.
     * 
     * @param path 目标文件
     * @return 创建的文件.
     */
    public static File createFile(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File resultFile = new File(path);

        // 1. 如果文件已经存在, 直接返回
        if (resultFile.exists()) {
            // An existing path is returned unchanged, whether it is a file or a directory.
            return resultFile;
        }

        // 2. 如果文件不存在, 并且就是目录
        if (resultFile.isDirectory()) {
            resultFile.mkdirs();
            return resultFile;
        }

        // 3. 如果Path是文件
        try {
            // getDirectoryPath normally creates the parent already, so the exists check usually
            // passes; even when it falls back to the storage root, the file is still created at
            // the original path.
            String directoryPath = getDirectoryPath(path);
            if (new File(directoryPath).exists()) {
                resultFile.createNewFile();
            } else {
                // If the directory cannot be made, null is returned and no file is created.
                if (new File(directoryPath).mkdirs()) {
                    resultFile.createNewFile();
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            // An IOException from createNewFile is logged and mapped to null.
            HttpLogger.LOGGER.debug(TAG, e);
            return null;
        }

        // 4. 创建文件完成.
        return resultFile;
    }

    /**
     * 获得文件目录.
     * 
     * @param path 目标文件路径.
     * @return 文件路径的目录.
     */
    public static String getDirectoryPath(String path) {

        // 创建文件目录.
        String directoryPath = Environment.getExternalStorageDirectory().getPath() + "/";
        String unitDirectoryName = "";

        File file = null;
        if (!TextUtils.isEmpty(path)) {
            // For "/data/app/x.apk" the parent "/data/app/" is created if needed and returned; a
            // path with no parent, such as "x.apk", falls back to the external storage root.
            unitDirectoryName = new File(path).getParent();
            if (!TextUtils.isEmpty(unitDirectoryName)) {
                String parentPath = unitDirectoryName + "/";
                if (!fileExists(parentPath)) {
                    createDirectory(parentPath);
                }

                file = new File(parentPath);
                if (file != null) {
                    try {
                        // The parent is returned only if it now exists and is neither empty nor
                        // "/"; otherwise the storage root is returned.
                        if (!(!file.exists() || file.getPath().equals("") || file.getPath()
                                .equals("/"))) {
                            return parentPath;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return directoryPath;
    }
}
