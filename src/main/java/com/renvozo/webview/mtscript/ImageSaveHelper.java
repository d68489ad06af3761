package com.renvozo.webview.mtscript;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import com.renvozo.webcore.MTWebSdk;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.WebViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves an image that a page hands over as base64 into the Pictures folder and says so in a toast.
 */
public class ImageSaveHelper {

    public static File saveToClient(String base64) throws IOException {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File file = new File(dir, "web_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file;
    }

    public static void saveToClientWithToast(String base64) {
        Context context = MTWebSdk.getContext();
        boolean saved;
        try {
            saveToClient(base64);
            saved = true;
        } catch (Exception e) {
            WebViewUtils.logError("ImageSaveHelper", "save failed: " + e);
            saved = false;
        }
        if (context != null) {
            Toast.makeText(context, saved ? R.string.meitu_webview_pic_save_success
                    : R.string.meitu_webview_pic_save_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
