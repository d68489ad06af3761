/*
 * Writes listed files and directory contents into one zip archive at dest. zipFiles walks each
 * source path and passes files to addFileToZip, which recurses into directories and builds entry
 * names as relative paths joined with "/". I/O errors are printed and not rethrown, so the caller
 * gets no failure signal.
 */
package com.renvozo.makeupcore.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFileUtil {

    public static void zipFiles(List<String> srcFileList, String dest) {
        if (srcFileList == null || srcFileList.size() <= 0) {
            return;
        }

        ZipOutputStream zos = null;
        try {
            Log.d("ZipUtil", " zip dest=" + dest);
            zos = new ZipOutputStream(new FileOutputStream(new File(dest)));
            for (String src : srcFileList) {
                Log.d("ZipUtil", " zip src=" + src);
                File fileOrDirectory = new File(src);
                // A listed file is stored under its own name at the root. A listed directory adds
                // its children at the root, so the directory's name is not part of any entry. For
                // example, src "/a/b" that holds "c/d.txt" yields the entry "c/d.txt". A path that
                // does not exist gives null from listFiles and adds nothing.
                if (fileOrDirectory.isFile()) {
                    Log.d("ZipUtil", " zip fileOrDirectory=" + fileOrDirectory.getName());
                    addFileToZip(zos, fileOrDirectory, "");
                } else {
                    File[] entries = fileOrDirectory.listFiles();
                    for (int i = 0; entries != null && i < entries.length; i++) {
                        Log.d("ZipUtil", " zip entries[" + i + " ]=" + entries[i].getName());
                        addFileToZip(zos, entries[i], "");
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * directoryName is the prefix built so far; it is either empty or ends in "/". Entries are
     * created only for files, so empty directories leave no trace. Errors are caught per file, so
     * the remaining files are still added.
     */
    private static void addFileToZip(ZipOutputStream zos, File fileOrDirectory, String directoryName) {
        FileInputStream fis = null;
        try {
            if (fileOrDirectory.isDirectory()) {
                File[] entries = fileOrDirectory.listFiles();
                for (int i = 0; entries != null && i < entries.length; i++) {
                    addFileToZip(zos, entries[i], directoryName + fileOrDirectory.getName()
                            + "/");
                }
            } else {
                byte[] buffer = new byte[4096];
                int bytes_read;
                // The file is opened before putNextEntry, so a file that cannot be read throws
                // before its entry is started and is skipped.
                fis = new FileInputStream(fileOrDirectory);

                zos.putNextEntry(new ZipEntry(directoryName + fileOrDirectory.getName()));

                while ((bytes_read = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, bytes_read);
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
