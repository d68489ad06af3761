package com.renvozo.mtcpdownload.d;

import android.content.Context;
import android.os.AsyncTask;

import com.renvozo.mtcpdownload.AppResources;
import com.renvozo.mtcpdownload.util.AccessibilityHelper;
import com.renvozo.mtcpdownload.util.ContextUtils;
import com.renvozo.mtcpdownload.util.ProgressDialogUtils;
import com.renvozo.mtcpdownload.util.ResourceUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

/**
 * Installs through a root shell in the background and reports the result through InstallCallback.
 * Set the callback before install(), because the result goes only to the callback present when the
 * task finishes.
 */
public class RootApkInstaller extends InstallStrategy {


    public InstallCallback callback;
    public Context context;

    public void setCallback(InstallCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isSupported(Context context) {
        // Counts as rooted only when the force-showing flag is set and an su binary exists at one
        // of the two paths. Any exception counts as not rooted.
        boolean isRooted = false;
        if (AccessibilityHelper.getForceShowing()) {
            try {
                if ((new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists())) {
                    isRooted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isRooted;
    }

    /**
     * 安装在后台异步执行，无法阻塞等待结果，因此始终返回 true，结果通过回调通知
     */
    @Override
    public boolean install(Context context, File file) {
        InstallTask installTask = new InstallTask(this);
        installTask.execute(file);
        return true;
    }

    /**
     * Static, and holds only a weak reference, so a pending task does not keep the installer
     * alive. If the installer has been collected, the dialog is still dismissed but no callback
     * fires.
     */
    private static class InstallTask extends AsyncTask<File, Integer, Boolean> {

        private WeakReference<RootApkInstaller> ownerRef;

        InstallTask(RootApkInstaller owner) {
            ownerRef = new WeakReference<>(owner);
        }

        protected Boolean doInBackground(File... params) {
            boolean isRootSuccess = false;
            Process process;
            DataOutputStream dataOutputStream = null;
            BufferedReader bufferedReader = null;
            try {
                process = Runtime.getRuntime().exec("su");
                // Each ' in the path becomes '\'' inside single quotes. For example,
                // /sdcard/a'b.apk is sent as pm install -r '/sdcard/a'\''b.apk'. The -r flag
                // replaces an app that is already installed.
                String filePath = params[0].getPath();
                // 用单引号包裹路径，避免被 shell 解析
                String payload = "pm install -r '" + filePath.replace("'", "'\\''") + "'\n";
                dataOutputStream = new DataOutputStream(process.getOutputStream());
                dataOutputStream.write(payload.getBytes(Charset.forName("utf-8")));
                dataOutputStream.flush();
                dataOutputStream.writeBytes("exit\n");  //提交命令
                dataOutputStream.flush();
                // Stderr is read only after the shell exits. The install counts as a success when
                // no stderr line contains "Failure", so empty stderr is a success. Any exception
                // leaves the result false.
                process.waitFor();
                bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                String result = builder.toString();
                if (!result.contains("Failure")) {
                    isRootSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (dataOutputStream != null) {
                        dataOutputStream.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isRootSuccess;
        }

        /**
         * Called from onPostExecute on the main thread.
         */
        protected void onInstallFinished(Boolean isRootSuccess) {
            ProgressDialogUtils.dismissProgress();
            if (ownerRef.get() != null) {
                RootApkInstaller owner = ownerRef.get();
                if (owner.callback != null) {
                    owner.callback.onResult(isRootSuccess);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean isRootSuccess) {
            onInstallFinished(isRootSuccess);
        }

        @Override
        protected void onPreExecute() {
            if (ownerRef.get() != null) {
                RootApkInstaller owner = ownerRef.get();
                Context context = owner.context;
                if (ContextUtils.isUsable(context)) {
                    ProgressDialogUtils.showProgress(context, ResourceUtils.getString(context, AppResources.StringResources.dl_tip_installing));
                }
            }
        }
    }

    public interface InstallCallback {
        void onResult(boolean isRootedInstalled);
    }
}
