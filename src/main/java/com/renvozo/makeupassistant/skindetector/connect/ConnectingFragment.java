/*
 * Connects to a chosen skin detector and saves it on success. setConnectParams supplies the device
 * and Wi-Fi credentials, and onViewCreated starts the attempt: a direct connection in AP mode,
 * otherwise configuring the device with the SSID and password. Every state from WifiSeineManager
 * ends the step. On CONNECT the device model and Wi-Fi name are saved, and outside AP mode the
 * password and a stored Wi-Fi record with its time are saved too; then the dots stop and the host
 * gets onConnectFinished.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.skindetector.connect.wifi.SkinDetectorWifiStore;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.bean.SkinDetectorWifiBean;
import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.wifi.MTSeineConnector;
import com.renvozo.seine.wifi.WifiSeineManager;

public class ConnectingFragment extends ConnectBaseFragment {
    private SeineInfo device;
    private String ssid;
    private String password;
    private boolean apMode;
    private MTSeineConnector seineConnector;

    private MTSeineManager.StateListener stateListener = new MTSeineManager.StateListener() {
        @Override
        public void onState(@NonNull MTSeineManager.MTSeineState state) {
            if (listener != null) {
                // Read before setDeviceModel below, so it tells whether a model was saved before
                // this connection; on a first pairing it is true even when the connection
                // succeeds.
                boolean noSavedDevice = TextUtils.isEmpty(SkinDetectorPrefs.getDeviceModel());
                boolean isConnected = MTSeineManager.MTSeineState.CONNECT == state;
                if (isConnected) {
                    SkinDetectorPrefs.setConnectMethod(1);
                    SkinDetectorPrefs.setDeviceModel(device.getName());
                    // The Wi-Fi connected flag is true only outside AP mode; the Wi-Fi name is
                    // saved in both modes.
                    SkinDetectorPrefs.setWifiConnected(apMode ? false : true);
                    if (!apMode) {
                        SkinDetectorPrefs.setWifiName(ssid);
                        SkinDetectorPrefs.setWifiPassword(password);
                        SkinDetectorWifiBean wifiBean = new SkinDetectorWifiBean();
                        wifiBean.setSsid(ssid);
                        wifiBean.setPasword(password);
                        wifiBean.setConnectTime(System.currentTimeMillis());
                        SkinDetectorWifiStore.saveBean(wifiBean);
                    } else {
                        SkinDetectorPrefs.setWifiName(ssid);
                    }
                }
                // Ends the dot chain on any state; a frame already posted still runs once.
                animating = false;
                listener.onConnectFinished(noSavedDevice, isConnected);
            }
        }
    };
    private TextView loadingTextView;
    private int dotIndex = 0;
    private String[] dots = new String[]{"", ".", "..", "..."};
    private boolean animating = false;
    /**
     * Same four-frame cycle as the attempt screen: index 3 shows "..." and wraps to 0.
     */
    private Runnable dotsAnimator = new Runnable() {
        @Override
        public void run() {
            loadingTextView.setText(dots[dotIndex]);
            dotIndex++;
            if (dotIndex == dots.length) {
                dotIndex = 0;
            }
            if (animating) {
                scheduleDotAnimation();
            }
        }
    };

    private ImageView loadingIcon;

    public static ConnectingFragment newInstance(boolean isApMode) {
        ConnectingFragment fragment = new ConnectingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("MODE_AP", isApMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void scheduleDotAnimation() {
        if (animating) {
            loadingTextView.postDelayed(dotsAnimator, 240);
        }
    }

    private void stopDotAnimation() {
        animating = false;
    }

    //设置设备物理信息bean，连接wifi必要的SSID和密码
    public void setConnectParams(@NonNull SeineInfo device, @NonNull String ssid, @NonNull String password, boolean isApMode) {
        // Must be called before onViewCreated, which starts the connection from these values; with
        // no device set the screen animates but no attempt begins.
        this.device = device;
        this.ssid = ssid;
        this.password = password;
        this.apMode = isApMode;
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.skin_detector_connecting_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, this replaces any isApMode given to setConnectParams earlier with
        // the "MODE_AP" value, which defaults to false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            apMode = arguments.getBoolean("MODE_AP", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (seineConnector != null) {
            seineConnector.release();
            seineConnector = null;
        }
        // Unregistering stops late states from writing preferences or calling the host after
        // destruction.
        WifiSeineManager.getInstance().removeStateListener(stateListener);
        stopDotAnimation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the connect call below so its states are not missed.
        WifiSeineManager.getInstance().addStateListener(stateListener);
        seineConnector = new MTSeineConnector(BaseApplication.getApplication());
        if (device != null) {
            if (apMode) {
                seineConnector.connectDirect(device);
            } else {
                seineConnector.configureSeine(device, ssid, password);
            }
        }
        loadingTextView = (TextView) view.findViewById(AppResources.ViewIds.skin_detector_connecting_title_loading_tv);
        loadingIcon = (ImageView) view.findViewById(AppResources.ViewIds.skin_detector_connecting_loading_iv);
        Glide.with(getActivity()).load(AppResources.DrawableIds.skin_detector_connect_loading).into(loadingIcon);
        // Set before scheduling, since scheduleDotAnimation posts only while animating is true.
        animating = true;
        scheduleDotAnimation();
    }
}
