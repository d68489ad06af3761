/*
 * Failure screen whose one registered button asks the host to retry.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupassistant.AppResources;

public class ConnectFailureFragment extends ConnectBaseFragment implements View.OnClickListener {

    public static ConnectFailureFragment newInstance() {
        return new ConnectFailureFragment();
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.skin_detector_connect_failure_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(AppResources.ViewIds.skin_detector_failure_reconnect_tv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Any click counts as retry, since only the reconnect button is registered; without a
        // listener nothing is logged or forwarded.
        if (listener != null) {
            Teemo.logPageEvent("click_detector_connect_retry");
            listener.onRetry();
        }
    }
}
