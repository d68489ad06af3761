/*
 * Extracts a zip file from disk into a folder, creating folders as needed. It stops at the first
 * entry whose canonical path falls outside that folder. It returns true only if at least one file
 * entry was written. Any error is logged and turned into false, and files written before the error
 * stay on disk.
 */
package com.renvozo.makeupeditor.util;

import com.renvozo.library.optimus.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * 解压缩功能.
     * 将zipFile文件解压到folderPath目录下.
     * @return 至少解压出一个文件时返回true
     */
    public static boolean unzip(String zipFile, String folderPath) {
        boolean unzipped = false;
        ZipInputStream zipInputStream = null;
        BufferedOutputStream out = null;

        // The trailing slash lets entry names be appended directly when building each output path.
        if (folderPath.endsWith("/") == false) {
            folderPath = folderPath + "/";
        }

        byte[] buffer = new byte[BUFF_SIZE];
        Log.d("Material_Zip", "unzip start ,file path :" + zipFile);
        try {
            // The canonical base gets a trailing separator so the prefix check cannot match a
            // sibling folder with the same prefix, such as /data/out against /data/output.
            String basePath = new File(folderPath).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry entry = null;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File f = new File(folderPath + entry.getName());
                String entryPath = f.getCanonicalPath();
                // An entry such as "../x" resolves outside the base and throws, which ends the
                // whole extraction through the catch. The second clause accepts an entry that
                // resolves to the base folder itself.
                if (!entryPath.startsWith(basePath) && !(entryPath + File.separator).equals(basePath)) {
                    throw new IOException("zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else {
                    File parent = f.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // out is reassigned for each file entry and closed at the end of that
                    // iteration.
                    out = new BufferedOutputStream(new FileOutputStream(f), BUFF_SIZE);

                    int length = 0;
                    while ((length = zipInputStream.read(buffer, 0, BUFF_SIZE)) != -1) {
                        out.write(buffer, 0, length);
                    }

                    out.flush();
                    out.close();
                }
                zipInputStream.closeEntry();
            }

            // out becomes non-null only once a file entry has been opened. An archive that is
            // empty or holds only directories therefore returns false.
            if (null == out) {
                Log.d("Material_Zip", "dest!= null");
            } else {
                unzipped = true;
            }
        } catch (Throwable e) {
            Log.d("Material_Zip", "unzip throwable: " + e.toString());
        } finally {
            // Closes the stream of a file that was being written when an error interrupted the
            // loop.
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                    zipInputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return unzipped;
    }

    /**
     * This 4 KB size is used both for the read buffer and for each output stream's buffer.
     */
    private static final int BUFF_SIZE = 1024 * 4;
}
