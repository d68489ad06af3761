/*
 * Opens a local file in whichever app handles its type, and tests whether a path names an APK.
 * openFile takes the extension from FileUtils, maps it to a MIME type and sends an ACTION_VIEW
 * intent; any exception is printed and swallowed.
 */
package com.renvozo.scheme.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;

public class FileOpenUtils {

  public static void openFile(Context context, String filePath) {
    try {
      String extension = FileUtils.getFileExtension(filePath);
      String type = "";
      // Without an extension the type stays empty, and an unknown extension gets null from
      // MimeTypeMap.
      if (!TextUtils.isEmpty(extension)) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
      }
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri fileuri = Uri.fromFile(new File(filePath));
      intent.setDataAndType(fileuri, type);
      // NEW_TASK lets a non-Activity context, such as the application context, start the viewer.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static boolean isApk(String path) {
    boolean isApk = false;
    if (!TextUtils.isEmpty(path)) {
      String name = URLUtil.guessFileName(path, null, null);
      if (!TextUtils.isEmpty(name)) {
        // Lowercasing makes a name like "Game.APK" count as an APK.
        isApk = name.toLowerCase().endsWith(".apk");
      }
    }
    return isApk;
  }
}
