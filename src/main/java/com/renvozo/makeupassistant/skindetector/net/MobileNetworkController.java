/*
 * Requests a cellular network with internet capability from ConnectivityManager and tracks whether
 * one is currently up. When bindProcess is set, an arriving mobile network becomes the process's
 * default network, and the binding is cleared when the network is lost or unavailable, or when
 * stop() is called. start() registers the callback and stop() unregisters it. ConnectionListener
 * is told of each connect and disconnect.
 */
package com.renvozo.makeupassistant.skindetector.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.seine.util.Logger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MobileNetworkController implements NetworkController {

    public interface ConnectionListener{
        void onConnected();
        void onDisconnected();
    }

    /**
     * Taken from the application object, so the controller holds no activity context.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Only the one-argument constructor sets it; the no-argument form leaves it false, so no
     * binding happens.
     */
    private boolean bindProcess;
    private boolean available;
    private ConnectionListener listener;

    public MobileNetworkController(){
        this.available = false;
        initConnectivityManager();
    }

    public MobileNetworkController(boolean bindProcess){
        this.available = false;
        this.bindProcess = bindProcess;
        initConnectivityManager();
    }

    private void initConnectivityManager(){
        Context context = BaseApplication.getApplication();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * This initialiser runs before the constructor body, but callbacks arrive only after start(),
     * by which time connectivityManager is set.
     */
    ConnectivityManager.NetworkCallback networkCallback =new ConnectivityManager.NetworkCallback(){
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Logger.log("SkinDetectorTag", "Mobile onAvailable" + network.toString());
            available = true;

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);

            // getNetworkInfo may return null for a network that is already gone; then only the
            // flag and the listener are updated.
            if(bindProcess && networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                Logger.log("SkinDetectorTag", "Mobile onAvailable bind process");
                try {
                    // Below API 23 the static setProcessDefaultNetwork does the binding; from 23
                    // on, bindProcessToNetwork replaces it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    } else {
                        if(connectivityManager != null) {
                            connectivityManager.bindProcessToNetwork(network);
                        }
                    }
                }catch (IllegalStateException e){
                    // A binding failure is printed and ignored; available stays true and the
                    // listener is still told.
                    e.printStackTrace();
                }
            }

            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Logger.log("SkinDetectorTag", "Mobile onUnavailable");
            available = false;

            if (bindProcess) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ConnectivityManager.setProcessDefaultNetwork(null);
                    } else {
                        if (connectivityManager != null) {
                            connectivityManager.bindProcessToNetwork(null);
                        }
                    }
                }catch (IllegalStateException e){
                    e.printStackTrace();
                }
            }

            if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // A lost network takes the same path as unavailable, clearing any binding and
            // notifying the listener.
            onUnavailable();
        }
    };

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        try {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            //指定对应的网络类型(Wi-Fi,Mobile,Bluetooth...)
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            NetworkRequest request = builder.build();
            //注册网络变化的监听
            connectivityManager.requestNetwork(request, networkCallback);
            Logger.log("SkinDetectorTag", "Mobile register");
        }catch (Exception e){
            // A registration failure is printed and swallowed, so isAvailable stays false.
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        if (bindProcess) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ConnectivityManager.setProcessDefaultNetwork(null);
                } else {
                    if(connectivityManager != null) {
                        connectivityManager.bindProcessToNetwork(null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // This throws if the callback was never registered; the catch keeps stop() callable
            // before start().
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        available = false;
        Logger.log("SkinDetectorTag", "Mobile unregister mIsAvailable=" + available);
    }

    @Override
    public boolean isAvailable() {
        return available;
    }
}
