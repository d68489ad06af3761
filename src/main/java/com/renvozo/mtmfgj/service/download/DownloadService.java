package com.renvozo.mtmfgj.service.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a file (the app's update APK) in the background. A target ending in "/" is a folder and
 * the file keeps the URL's name. The file is written under a ".tmp" name first; a finished APK is
 * recorded in DownloadSettings (home offers it on its next check) and, unless downloading in the
 * background, opened for install.
 */
public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TARGET = "target";
    private static final String EXTRA_VERSION_CODE = "version_code";
    private static final String EXTRA_BACKGROUND = "background";

    public DownloadService() {
        super("AppDownloadService");
    }

    public static void startDownload(Context context, String url, String dirPath) {
        startDownload(context, url, -1, dirPath, false);
    }

    public static void startDownload(Context context, String url, int versionCode, String toFilePath, boolean downloadInBackground) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TARGET, toFilePath);
        intent.putExtra(EXTRA_VERSION_CODE, versionCode);
        intent.putExtra(EXTRA_BACKGROUND, downloadInBackground);
        context.startService(intent);
    }

    static File targetFile(String url, String target) {
        if (target.endsWith("/")) {
            String name = Uri.parse(url).getLastPathSegment();
            return new File(target, TextUtils.isEmpty(name) ? "download" : name);
        }
        return new File(target);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        String target = intent.getStringExtra(EXTRA_TARGET);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            return;
        }
        int versionCode = intent.getIntExtra(EXTRA_VERSION_CODE, -1);
        boolean background = intent.getBooleanExtra(EXTRA_BACKGROUND, false);
        File file = targetFile(url, target);
        File temp = new File(file.getPath() + ".tmp");
        boolean apk = file.getName().toLowerCase(java.util.Locale.US).endsWith(".apk");
        if (apk) {
            DownloadSettings.setTempApkPath(temp.getPath());
            DownloadSettings.setTempApkVersionCode(versionCode);
        }
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            HttpResponse response = GraceHttpClient.getInstance().execute(request);
            if (response.getStatusCode() != 200) {
                Debug.e(TAG, "download failed, HTTP " + response.getStatusCode() + ": " + url);
                response.getResponse().close();
                return;
            }
            InputStream in = response.getResponse().body().byteStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                in.close();
            }
            if (file.exists()) {
                file.delete();
            }
            if (!temp.renameTo(file)) {
                Debug.e(TAG, "can't move download to " + file);
                return;
            }
            if (apk) {
                DownloadSettings.setTempApkPath("");
                DownloadSettings.setTempApkVersionCode(-1);
                DownloadSettings.setApkPath(file.getPath());
                DownloadSettings.setApkVersionCode(versionCode);
                DownloadSettings.setApkCleared(false);
                DownloadSettings.setUpdateChecked(false);
                if (!background) {
                    SoftwareInfoPrefs.openFile(file.getPath());
                }
            }
        } catch (Exception e) {
            Debug.e(TAG, "download failed: " + url + " " + e);
        }
    }
}
