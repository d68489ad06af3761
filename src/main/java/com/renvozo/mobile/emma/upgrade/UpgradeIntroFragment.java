/*
 * Shows the firmware upgrade introduction: the pending package's update notes, the device's
 * current firmware version, the latest version, and an upgrade button. On Wi-Fi the button calls
 * the host activity's startUpgrade directly. On any other connection it first shows a confirmation
 * dialog about data usage, and that dialog's confirm button starts the upgrade. The host activity
 * is taken as the listener in onAttach, and the dialog is dismissed when the view is destroyed.
 */
package com.renvozo.mobile.emma.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.OTAUpgradeBin;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.mobile.emma.AppResource;
import com.renvozo.mobile.emma.EmmaUpgradeActivity;
import com.renvozo.mobile.emma.utils.DeviceDataManager;
import com.renvozo.mobile.emma.utils.OtaUpgradeManager;

public class UpgradeIntroFragment extends BaseFragment {

    private TextView introduceText;
    private UpgradeListener upgradeListener;
    private CommonAlertDialog upgradeDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an EmmaUpgradeActivity, so the
        // fragment works only inside that activity.
        upgradeListener = (EmmaUpgradeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResource.Layout.fragment_emma_introduce, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog that is still showing so it does not outlive the fragment's view.
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(AppResource.Id.emma_upgrade_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isWifiConnected(BaseApplication.getApplication())) {//接入4G流量提醒
                    // Built on the first non-Wi-Fi tap and reused for later taps; the field is not
                    // cleared after dismissal.
                    if (upgradeDialog == null) {
                        upgradeDialog = new CommonAlertDialog.Builder(getActivity())
                                .setMessage("检测到新固件版本，预计需要使用40KB流量，点击确定开始下载。")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (upgradeListener != null) {
                                            upgradeListener.startUpgrade();
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                    }

                    upgradeDialog.show();
                } else {
                    if (upgradeListener != null) {
                        upgradeListener.startUpgrade();
                    }
                }

            }
        });

        introduceText = view.findViewById(AppResource.Id.emma_upgrade_introduce_tv);
        // With no package available, the text view keeps the text from its layout.
        OTAUpgradeBin bin = OtaUpgradeManager.getInstance().getBin();
        if (bin != null) {
            // The notes store line breaks as a literal backslash followed by n, which are turned
            // into real newlines here. The latest version code is trimmed of surrounding
            // whitespace.
            introduceText.setText(bin.getUpdate_text().replace("\\n", "\n")
                    + "\n当前版本：" + DeviceDataManager.getInstance().getFirmwareVersion() + "\n最新版本：" + bin.getVersion_code().trim());
        }
    }


    /**
     * Implemented by the host activity. It is called on Wi-Fi taps, or after the user confirms the
     * data-usage dialog.
     */
    public interface UpgradeListener {
        void startUpgrade();
    }
}
