/*
 * Requests permission to write storage for a fragment and reports a grant through
 * PermissionCallback. On denial it shows a dialog that leads either to the app's system settings
 * page or to closing the activity. The owner calls requestWritePermission() and must forward its
 * onRequestPermissionsResult here; only request code 100 is handled. The dialog is built once and
 * reused for later denials.
 */
package com.renvozo.makeupcore.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.AppResources;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;

public class PermissionHelper {
    /**
     * Taken from the fragment at construction. It is used to build the dialog, to start the
     * settings screen and to finish on cancel.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Created on the first call to showSettingsDialog and kept, so repeated denials show the same
     * dialog.
     */
    private CommonAlertDialog dialog;
    private PermissionCallback callback;

    public PermissionHelper(Fragment fragment, PermissionCallback callback) {
        this.fragment = fragment;
        // The activity is read once here and used for the dialog, so the
        // fragment must already be attached.
        this.activity = fragment.getActivity();
        this.callback = callback;
    }

    /**
     * 请求存储写入权限，已授权时直接回调
     */
    public void requestWritePermission() {
        int permission = ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission is always requested: the rationale flag is false both before the
                // first request and after "don't ask again". A denial leads to the settings dialog.
                if (fragment != null) {
                    // Requesting through the fragment delivers the result to the fragment's
                    // onRequestPermissionsResult, which has to pass it to this helper.
                    fragment.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            } else {
                // Below API 23 permissions are granted at install and cannot be requested at
                // runtime, so only the settings dialog is shown.
                showSettingsDialog();
            }
        } else {
            if(callback != null){
                callback.onPermissionGranted();
            }
        }
    }

    /**
     * Only the first result is checked, because code 100 requests a single permission. An empty
     * result array, as when the request is interrupted, is treated as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (callback != null) {
                    callback.onPermissionGranted();
                }
            }else {
                showSettingsDialog();
            }
        }
    }

    public void showSettingsDialog() {
        if(dialog == null){
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
            builder.setTitleRes(AppResources.string.permission_alert_title);
            builder.setMessageRes(AppResources.string.permission_alert_message);
            // Tapping outside does not dismiss the dialog, so the user must choose settings or
            // cancel.
            builder.setCanceledOnTouchOutside(false);
            builder.setPositiveButton(AppResources.string.set_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system details page for the package named in this URI, where the
                    // user can grant the permission.
                    Uri uri = Uri.parse("package:com.renvozo.mtmfgj");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    activity.startActivity(intent);
                }
            });
            builder.setNegativeButton(AppResources.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the hosting activity, so the user leaves the screen without
                    // the permission.
                    activity.finish();
                }
            });
            dialog = builder.create();
        }
        dialog.show();
    }

    public interface PermissionCallback {
        void onPermissionGranted();
    }
}
