/*
 * Turns camera-permission problems into dialogs and can hand a permission guide URL to the host.
 * The constructor reads whether dialogs are enabled and installs a security callback on the camera
 * config. That callback, and a CAMERA denial seen in onRequestPermissionsResult, both lead into
 * showSecurityDialog. That method first asks the linked CameraAnimationComponent for sunrise, then
 * shows either a generic alert or a list of detected programs, where picking an entry yields a
 * guide URL. The securityDialogShown flag and the cached dialogs let showIfNeeded show them again
 * until resetSecurityDialogShown clears the flag.
 */
package com.renvozo.makeupcamera.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraCompat;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.LanguageUtils;
import com.renvozo.makeupcamera.R;
import com.renvozo.makeupcamera.dialog.CameraPermissionSecurityDialog;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.ListUtils;

import java.util.Iterator;
import java.util.List;

public class CameraPermissionComponent {

    private Activity activity;
    private PermissionUrlListener urlListener;
    private boolean showDialogEnabled = true;
    private CameraAnimationComponent animationComponent;
    private CameraPermissionSecurityDialog securityDialog;
    private CommonAlertDialog alertDialog;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Set by every showSecurityDialog call, even when showDialogEnabled is false and nothing is
     * displayed; only resetSecurityDialogShown clears it.
     */
    private boolean securityDialogShown;

    public CameraPermissionComponent(MTCamera.CameraConfig config, Activity activity, PermissionUrlListener listener) {
        this.activity = activity;
        this.showDialogEnabled = ModularPaths.isPermissionDialogEnabled();
        this.urlListener = listener;
        config.setSecurityListener(createSecurityProgramCallback());
    }

    private void showPermissionGuide(int index, List<MTCamera.SecurityProgram> securityPrograms) {
        try {
            // An out-of-range index and a failure inside getPermissionGuideUrl both end in the
            // catch below, so such a selection is only logged and no URL is passed on.
            String permissionGuideUrl = MTCameraCompat.getPermissionGuideUrl("makeup", securityPrograms.get(index));
            Debug.log(">>>permission url = " + permissionGuideUrl);
            if (urlListener != null) {
                urlListener.onPermissionUrl(permissionGuideUrl);
            }
        } catch (Exception e) {
            Debug.logError(e);
        }
    }

    private void showSecurityDialog(List<MTCamera.SecurityProgram> programList) {
        if (animationComponent != null) {
            animationComponent.requestSunrise();
        }
        securityDialogShown = true;
        if (showDialogEnabled) {
            final List<MTCamera.SecurityProgram> securityPrograms = programList;
            // A null list and an empty list both take the generic alert branch.
            if (ListUtils.isEmpty(securityPrograms)) {
                // The alert is built once and reused; the dismiss listener is set again before
                // each show, so a later setOnDismissListener call still takes effect.
                if (alertDialog == null) {
                    alertDialog = new CommonAlertDialog.Builder(this.activity).setIcon(R.drawable.dialog_icon_warn)
                            .setTitle(R.string.set_permission)
                            .setMessage(R.string.set_permission_tip2)
                            .setPositiveButton(R.string.alert_know, null)
                            .setCancelable(false).create();
                }
                alertDialog.setOnDismissListener(dismissListener);
                alertDialog.show();
            } else {
                String[] securityProgramNames = new String[securityPrograms.size()];
                for (int index = 0; index < securityProgramNames.length; index++) {
                    securityProgramNames[index] = securityPrograms.get(index).getName();
                }
                // The list dialog is built only on the first call, so its item names and click
                // handler keep the program list from that call.
                if (securityDialog == null) {
                    securityDialog = new CameraPermissionSecurityDialog.Builder(this.activity).setItems(securityProgramNames)
                            .setOnItemClickListener(new CameraPermissionSecurityDialog.Builder.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    showPermissionGuide(index, securityPrograms);
                                }
                            }).create();
                }
                securityDialog.setOnDismissListener(dismissListener);
                // Only the list dialog is skipped for a finishing activity; the alert branch above
                // calls show without this check.
                if (!this.activity.isFinishing()) {
                    securityDialog.show();
                }
            }
        }
    }


    private MTCamera.SecurityCallback createSecurityProgramCallback() {
        return new MTCamera.SecurityCallback() {

            @Override
            protected void onSecurityCheck() {
                // The plain check path has no program list, so it leads to the generic alert.
                showSecurityDialog((List<MTCamera.SecurityProgram>) null);
            }

            @Override
            protected void onSecurityProgramsFound(@NonNull List<MTCamera.SecurityProgram> securityPrograms) {
                // Removes every program without a short package name from the caller's own list
                // before anything is shown.
                if (!ListUtils.isEmpty(securityPrograms)) {
                    Iterator<MTCamera.SecurityProgram> iterator = securityPrograms.iterator();
                    while (iterator.hasNext()) {
                        MTCamera.SecurityProgram program = iterator.next();
                        if (TextUtils.isEmpty(program.getShortPackageName())) {
                            iterator.remove();
                        }
                    }
                }
                // Only a Chinese locale gets the program list; any other language gets the generic
                // alert even when programs were found.
                if (LanguageUtils.isChinese()) {
                    showSecurityDialog(securityPrograms);
                } else {
                    showSecurityDialog((List<MTCamera.SecurityProgram>) null);
                }
            }
        };
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            // grantResults is read at the same index as permissions; each denied CAMERA entry
            // triggers its own showSecurityDialog call.
            if (android.Manifest.permission.CAMERA.equals(permission) && !(grantResults[index] == PackageManager.PERMISSION_GRANTED)) {
                showSecurityDialog((List<MTCamera.SecurityProgram>) null);
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void requestCameraPermission(Fragment fragment) {
        Context context = fragment.getContext();
        // Below API 23 nothing is requested, because those versions grant permissions at install
        // time; a fragment without a context is skipped too.
        if (Build.VERSION.SDK_INT >= 23 && context != null) {
            boolean permissionAllowed = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!permissionAllowed) {
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    public void setAnimationComponent(CameraAnimationComponent animationComonent) {
        this.animationComponent = animationComonent;
    }

    public boolean showIfNeeded() {
        // The local variable shadows the field of the same name and is filled through the getter.
        boolean securityDialogShown = isSecurityDialogShown();
        if (securityDialogShown) {
            // Both cached dialogs are shown again if both were ever built, whichever one was shown
            // last.
            if (alertDialog != null) {
                alertDialog.show();
            }
            if (securityDialog != null) {
                securityDialog.show();
            }
        }
        return securityDialogShown;
    }

    public void dismissDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (securityDialog != null) {
            securityDialog.dismiss();
        }
    }

    public boolean isSecurityDialogShown() {
        return securityDialogShown;
    }

    public void resetSecurityDialogShown() {
        securityDialogShown = false;
    }

    public interface PermissionUrlListener {

        void onPermissionUrl(String url);
    }

}
