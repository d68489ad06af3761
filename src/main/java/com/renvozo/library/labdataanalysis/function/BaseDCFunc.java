package com.renvozo.library.labdataanalysis.function;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.labdataanalysis.DataCollection;
import com.renvozo.library.labdataanalysis.http.AsynchronousCallBack;
import com.renvozo.library.labdataanalysis.http.UploadFileUtils;
import com.renvozo.library.labdataanalysis.listener.OnUploadFileListener;
import com.renvozo.library.labdataanalysis.utils.FileUtil;

import java.io.File;
import java.util.HashMap;

/**
 * One function's data collection: subclasses write the data into a folder ({@link
 * #GenerateData(Context)}); {@link #commit} zips that folder and uploads it to the lab server.
 */
public abstract class BaseDCFunc {

    static final String UPLOAD_URL = "https://lab.data.example/upload";

    private final String appName;
    private final String sdkVersionName;
    private final String sdkVersionCode;
    private final String funcName;
    private String userArea;
    private String appId;
    private static String sRootPath;

    public BaseDCFunc(String appName, String sdkVersionName, String sdkVersionCode, String funcName) {
        this.appName = appName;
        this.sdkVersionName = sdkVersionName;
        this.sdkVersionCode = sdkVersionCode;
        this.funcName = funcName;
    }

    public abstract BaseDCFunc AddDCModle(DataCollection.LabOperationCallBack back);

    /** Writes the collected data; returns its folder, or null when there is none. */
    protected abstract String GenerateData(Context context);

    protected abstract String getDataFolderPath();

    public String getAppName() {
        return appName;
    }

    public String getFuncName() {
        return funcName;
    }

    public String getUserArea() {
        return userArea;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** Where every function's data folders are kept: the app's files folder, "labdata/". */
    public static void setRootPath(Context context) {
        sRootPath = context.getFilesDir().getAbsolutePath() + File.separator + "labdata" + File.separator;
    }

    protected String getAllDataFloderPath() {
        if (sRootPath == null) {
            Context app = BaseApplication.getApplication();
            if (app == null) {
                return System.getProperty("java.io.tmpdir") + File.separator + "labdata" + File.separator;
            }
            setRootPath(app);
        }
        return sRootPath;
    }

    /**
     * Writes the data and uploads it, on a worker thread when async; the listener hears the
     * result on the main thread. Off Wi-Fi the upload goes only when the listener allows it.
     */
    public void commit(final Context context, boolean async, final OnUploadFileListener listener) {
        if (sRootPath == null && context != null) {
            setRootPath(context);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                upload(context, listener);
            }
        };
        if (async) {
            new Thread(task, "DCFunc-" + funcName).start();
        } else {
            task.run();
        }
    }

    private void upload(Context context, final OnUploadFileListener listener) {
        final String folder = GenerateData(context);
        if (folder == null) {
            notifyFail(listener, "no data");
            return;
        }
        if (!isWifi(context) && (listener == null || !listener.onUploadInNoWifi())) {
            notifyFail(listener, "no wifi");
            return;
        }
        File zip = new File(folder + ".zip");
        if (!FileUtil.zipFolder(new File(folder), zip)) {
            notifyFail(listener, "zip failed");
            return;
        }
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("app", appName);
        fields.put("app_id", appId);
        fields.put("func", funcName);
        fields.put("area", userArea);
        fields.put("sdk_version", sdkVersionName);
        fields.put("sdk_version_code", sdkVersionCode);
        HashMap<String, File> files = new HashMap<>();
        files.put("file", zip);
        final boolean[] ok = new boolean[1];
        final String[] message = new String[1];
        // The lab server is one of the app's own hosts: LocalServerInterceptor's setting points it
        // at the stand-in server.
        new UploadFileUtils().request(LocalServerInterceptor.mapUrl(UPLOAD_URL), fields, files,
                new AsynchronousCallBack<String>() {
                    @Override
                    public void onResponse(int statusCode, String body) {
                        ok[0] = statusCode == 200;
                        message[0] = "status " + statusCode;
                    }
                });
        zip.delete();
        if (ok[0]) {
            FileUtil.deleteAll(new File(folder));
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUploadSuccess(funcName);
                    }
                }
            });
        } else {
            notifyFail(listener, message[0]);
        }
    }

    private void notifyFail(final OnUploadFileListener listener, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadFail(funcName, message);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static boolean isWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }
}
