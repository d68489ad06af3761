/*
 * Shows the firmware upgrade intro screen with the update text from the held firmware bin. When
 * the upgrade button is tapped, it checks the stored detector battery level and the connection
 * mode before asking the host activity to start the upgrade. When USB mode is off and Wi-Fi is
 * connected, the upgrade starts at once. Otherwise a data-usage confirmation dialog is shown
 * first, and only its positive button starts the upgrade. The host context is cast to the upgrade
 * activity on attach, so this fragment can only be hosted there.
 */
package com.renvozo.makeupassistant.skindetector.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.skindetector.upgrade.firmware.FirmwareBinHolder;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.OTAUpgradeBin;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

public class SkinDetectorIntroduceFragment extends BaseFragment
{
    /**
     * 升级页面回调
     */
    public interface IntroduceListener
    {
        /**
         * 开始升级(开始下载，并推送给检测仪器)
         */
        void onUpgrade();
    }


    /**
     * Built lazily on the first tap that needs it and reused on later taps; dismissed in
     * onDestroyView so it does not stay on screen after the view is gone.
     */
    private CommonAlertDialog alertDialog;
    /**
     * Set in onAttach and called from both the direct path and the dialog's positive button.
     */
    private IntroduceListener introduceListener;
    private TextView introduceText;


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if attached to any other activity; unlike the upgrade
        // fragment, nothing catches it here.
        introduceListener = (SkinDetectorUpgradeActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.skin_detector_upgrade_introduce_fragment, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.skin_detector_upgrade_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Teemo.logPageEvent("click_detector_upgrade_click");
                // Reads the last level stored in prefs, not a live reading from the device.
                int deviceElectricity = SkinDetectorPrefs.getDeviceElectricity();
                // A level of 15 or less blocks the upgrade with a toast; for example, 15 stops
                // here and 16 goes on.
                if (deviceElectricity <= 15)
                {
                    ToastUtil.show("电量过低，请给检测仪充电后再升级吧～");
                    return;
                }
                // Starts directly only when USB mode is off and Wi-Fi is connected. USB mode, or
                // no Wi-Fi, both fall through to the confirmation dialog.
                if (!SkinDetectorPrefs.isUsbConnectMode() && NetworkUtil.isWifiConnected(BaseApplication.getApplication()))
                {
                    if (introduceListener != null)
                    {
                        introduceListener.onUpgrade();
                    }
                } else
                {
                    // 提示流量开销
                    if (alertDialog == null)
                    {
                        // The positive button hands off to the listener, and the negative button
                        // only dismisses, so cancelling leaves the user on this screen.
                        alertDialog = new CommonAlertDialog.Builder(getActivity())
                                .setMessage("检测到新固件版本，预计需要使用4MB流量，点击确定开始下载。")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        if (introduceListener != null)
                                        {
                                            introduceListener.onUpgrade();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i)
                                    {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .create();
                    }
                    // Shown on every tap that reaches this branch, whether the dialog was just
                    // built or reused.
                    alertDialog.show();
                }
            }
        });

        introduceText = view.findViewById(R.id.skin_detector_upgrade_introduce_tv);
        OTAUpgradeBin bin = FirmwareBinHolder.getInstance().getBin();
        if (bin != null)
        {
            // The update text holds line breaks as a backslash followed by n; replacing them gives
            // real newlines. If no bin is held, the layout's own text stays.
            introduceText.setText(bin.getUpdate_text().replace("\\n", "\n"));
        }
    }
}
