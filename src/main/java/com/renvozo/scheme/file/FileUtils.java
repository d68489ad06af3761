/*
 * File helpers: extension extraction and an existence check that also requires external storage to
 * be mounted.
 */
package com.renvozo.scheme.file;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

  public static String getFileExtension(String fileName) {
    String extName = null;
    if (fileName != null && !"".equals(fileName)) {
      int dot = fileName.lastIndexOf(".");
      // dot > 0 rejects names with no dot and names whose only dot is first, such as ".hidden". A
      // trailing dot yields an empty extension, and "a.b.png" gives "png".
      if ((dot > 0) && ((dot + 1) <= fileName.length())) {
        extName = fileName.substring(dot + 1, fileName.length());
      }
    }
    return extName;
  }

  /**
   * 外部存储是否已挂载（可读写或只读）
   */
  public static boolean isStorageMounted() {
    final String status = Environment.getExternalStorageState();
    return status.equals(Environment.MEDIA_MOUNTED)
        || status.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
  }

  /**
   * 文件是否存在
   */
  public static boolean fileExists(String filepath) {
    // While external storage is unmounted this returns false for every path.
    return !TextUtils.isEmpty(filepath) && isStorageMounted()
        && new File(filepath).exists();
  }
}
