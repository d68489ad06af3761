/*
 * First step screen of the connect flow. It marks the first progress label with inverted black and
 * white colours, picks one of two descriptions from the "isFirst" argument, and forwards the
 * next-step button to the host listener.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupassistant.AppResources;

public class BootFragment extends ConnectBaseFragment implements View.OnClickListener {

    /**
     * Stores the flag under "isFirst", the key that setupViews reads back.
     */
    public static BootFragment newInstance(boolean isFirstUse) {
        BootFragment fragment = new BootFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirst", isFirstUse);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.skin_detector_boot_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(AppResources.ViewIds.skin_detector_boot_next_step).setOnClickListener(this);

        setupViews(view);
    }

    private void setupViews(View view) {
        TextView editText = (TextView) view.findViewById(AppResources.ViewIds.skin_detector_connect_progress_1_tv);
        editText.setBackgroundColor(ResourceDirs.getColor(AppResources.ColorIds.black));
        editText.setTextColor(ResourceDirs.getColor(AppResources.ColorIds.white));
        //内容文字说明区分是否第一次连接
        boolean isFirstUse = false;
        // Missing arguments count as not first use, which selects the
        // skin_detector_connect_boot_des_new text.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isFirstUse = arguments.getBoolean("isFirst");
        }
        TextView descriptView = (TextView) view.findViewById(AppResources.ViewIds.skin_detector_boot_title_des_tv);
        descriptView.setText(isFirstUse ? AppResources.StringIds.skin_detector_connect_boot_des : AppResources.StringIds.skin_detector_connect_boot_des_new);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.ViewIds.skin_detector_boot_next_step && listener != null) {
            listener.onNextStep();
        }
    }
}
