/*
 * Extracts a zip archive into a directory and rejects any entry that would resolve outside it.
 * Each entry is streamed through a 4096-byte buffer, and parent directories are created as needed.
 * Any failure is logged and gives false, and entries extracted before the failure stay on disk.
 * The method is synchronized, so concurrent calls run one after another.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.library.util.Debug.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压Zip文件工具类
 */
public class UnzipUtil {

    private static final String TAG = "Debug_" + UnzipUtil.class.getSimpleName();

    /**
     * @param zipFileName 压缩包名字
     * @param destDir     解压目标目录
     */
    public static synchronized boolean unzip(String zipFileName, String destDir) {
        boolean ok = false;
        if (!new File(zipFileName).exists()) {
            Debug.logError(TAG, "unzip failed,file not exist,zipFileName=" + zipFileName);
            return ok;
        }
        // The slash is needed because entry names are appended directly: "out" plus "a.txt" would
        // otherwise give "outa.txt".
        if (!destDir.endsWith("/")) {
            destDir = destDir + "/";
        }

        final int BUFFER = 4096;
        BufferedOutputStream os = null;
        ZipInputStream is = null;
        byte data[] = new byte[BUFFER];
        long start = System.currentTimeMillis();
        try {
            is = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));
            File destDirFile = new File(destDir);
            ZipEntry zipEntry = null;
            while ((zipEntry = is.getNextEntry()) != null) {
                // Entry names come from the archive, so a name such as "../x" would resolve
                // outside destDir. The canonical path is therefore checked before anything is
                // created.
                File entryFile = new File(destDir + zipEntry.getName());
                if (!isInsideDir(destDirFile, entryFile)) {
                    Debug.logError(TAG, "unzip failed, entry outside destDir:(" + destDirFile.getAbsolutePath() +
                            "), zipFileName=(" + zipFileName + "), zipEntry.getName()=" + zipEntry.getName());
                    return ok;
                }
                if (zipEntry.isDirectory()) {
                    // An existing directory is accepted. Only a failed mkdirs stops the
                    // extraction.
                    if (!entryFile.exists() && !entryFile.mkdirs()) {
                        Debug.logError(TAG, "unzip failed, zipEntry.isDirectory(), mkdirs failed:(" + entryFile.getAbsolutePath() +
                                "), zipFileName=(" + zipFileName + "), zipEntry.getName()=" + zipEntry.getName());
                        return ok;
                    }
                } else {
                    File dir = entryFile.getParentFile();
                    if (!dir.exists() && !dir.mkdirs()) {
                        Debug.logError(TAG, "unzip failed, mkdirs failed:(" + dir.getAbsolutePath()
                                + "), zipFileName=(" + zipFileName + "), zipEntry.getName()=" + zipEntry.getName());
                        return ok;
                    }

                    // An existing file is overwritten. Each file entry gets its own stream, and os
                    // keeps the last one, which the success check and the finally block use.
                    os = new BufferedOutputStream(new FileOutputStream(entryFile), BUFFER);
                    int len;
                    // On a ZipInputStream, read returns -1 at the end of the current entry, not
                    // the end of the archive, so this loop copies one entry.
                    while ((len = is.read(data, 0, BUFFER)) != -1) {
                        os.write(data, 0, len);
                    }
                    os.flush();
                    os.close();
                }
                is.closeEntry();
            }
            // 至少写出过一个文件才视为解压成功
            if (os != null) {
                Debug.logDebug(TAG, "unzip success,time="
                        + String.valueOf(System.currentTimeMillis() - start)
                        + "ms,zipFileName=" + zipFileName);
                ok = true;
            }

        } catch (Throwable throwable) {
            // Throwable is caught, so errors beyond IOException also end in false instead of
            // propagating.
            Debug.logError(TAG, "unzip throwable: " + throwable.toString());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The separator is
     * appended before startsWith so that "/data/out" does not accept "/data/out2/x". An equal path
     * counts as inside, which covers an entry that names the root directory itself.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(dirPath)) {
            return true;
        }
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return filePath.startsWith(dirPath);
    }

}
