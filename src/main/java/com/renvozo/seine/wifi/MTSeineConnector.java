/*
 * Brings a Seine onto a network over Wi-Fi and then hands the connection to WifiSeineManager.
 * configureSeine joins the Seine's access point, the ApCommandManager sends the public network
 * credentials, and after any reply the phone joins that network and scans for the Seine by name.
 * connectDirect joins the access point, asks the Seine to enable its AP and then connects to a
 * fixed address; searchSeine only scans the current network. The configuring and connectingDirect
 * flags turn away overlapping requests until connectToSeine or notifyDisconnected clears them, and
 * directMode decides which branch the shared client callbacks take.
 */
package com.renvozo.seine.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.wifi.component.ApCommandManager;
import com.renvozo.seine.wifi.component.SeineScanner;
import com.renvozo.seine.wifi.component.WifiConnectManager;
import com.renvozo.seine.wifi.connect.WifiManagerHolder;
import com.renvozo.seine.wifi.connect.WifiUtils;
import com.renvozo.seine.wifi.udp.ConnectionListener;

import java.util.List;

/**
 * 连接 Seine
 */
@RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MTSeineConnector {
    private ApCommandManager client;
    private SeineScanner discoverer;
    private WifiConnectManager wifiConnectManager;
    /**
     * Stored by configureSeine; the client sends them, and later the phone uses them to join that
     * network.
     */
    private String publicWifiSsid;
    private String publicWifiPassword;
    private String configSeineName;
    private String directSeineName;
    /**
     * Set when a scan result matches, so onScanFinished does not report a failure.
     */
    private boolean seineFound = false;
    private boolean configuring = false;
    private boolean connectingDirect = false;
    private boolean directMode = false;
    private Context context;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Non-null while a network request is registered, so requestNetwork and releaseNetwork
     * register and unregister it once each.
     */
    private NetworkRequest networkRequest = null;

    public MTSeineConnector(@NonNull Context context) {
        this.context = context;
        initSeineClient();
        initDiscoverer();
        createWifiConnectManager(context);
    }

    private void createWifiConnectManager(@NonNull Context context) {
        wifiConnectManager = new WifiConnectManager(context);
    }

    private void initSeineClient() {
        // One client serves both flows, and what it does on connect and on reply depends on
        // directMode at that moment.
        client = new ApCommandManager(new ConnectionListener() {
            @Override
            public void onConnected() {
                Logger.log("Seine connect success");
                if (directMode) {
                    client.enableAp();
                } else {
                    client.sendCredentials(publicWifiSsid, publicWifiPassword);
                }
            }

            @Override
            public void onPacket(DataPacket dataPacket) {
                if (dataPacket != null && dataPacket.getDataPacket() != null) {
                    Logger.log(new String(dataPacket.getDataPacket(), 0, dataPacket.getDataPacket().length));
                }
                // Any reply ends the exchange: its bytes are only logged, and the client is
                // released before the next step.
                client.release();
                // In direct mode the Seine is reached at a fixed address. Otherwise the phone
                // joins the public network, and a false return from connectWifi counts as failure.
                if (directMode) {
                    connectToSeine("192.168.1.1");
                } else if (!wifiConnectManager.connectWifi(publicWifiSsid, publicWifiPassword, new WifiConnectManager.ConnectCallback() {
                    @Override
                    public void onTimeout() {
                        Logger.log("connect public wifi time out");
                        notifyDisconnected();
                    }

                    @Override
                    public void onConnected(String ssid) {
                        // configuring is checked again because notifyDisconnected or
                        // connectToSeine may have cleared it during the join; seineFound is reset
                        // before each scan.
                        if (ssid!=null && configuring) {
                            Logger.log("Public wifi is connected and send broadcasts looking for seine");
                            if (discoverer == null) {
                                initDiscoverer();
                            }
                            seineFound = false;
                            discoverer.startScan();
                        } else {
                            notifyDisconnected();
                        }
                    }
                })) {
                    Logger.log("connect public wifi fail");
                    notifyDisconnected();
                }
            }

            @Override
            public void onDisconnected() {
                Logger.log("Seine connect error");
                notifyDisconnected();
            }
        });
    }

    /**
     * Clears both flags so new requests are accepted, stops scanning, and leaves the connection to
     * WifiSeineManager.
     */
    private void connectToSeine(String address) {
        connectingDirect = false;
        configuring = false;
        if (discoverer != null) {
            discoverer.stopScan();
        }
        WifiSeineManager.getInstance().connect(address);
    }

    private void initDiscoverer() {
        discoverer = new SeineScanner();
        discoverer.setListener(new SeineScanner.ScanListener() {
            @Override
            public void onSeinesFound(@NonNull List<SeineInfo> list) {
                // In configure mode the name from configureSeine is matched, otherwise the name
                // from connectDirect or searchSeine. The first entry with that name and a
                // non-empty IP wins, and connectToSeine clears the flags so later results are
                // ignored.
                if (configuring && configSeineName!=null) {
                    for (SeineInfo info : list) {
                        if (configSeineName.equals(info.getName()) && !TextUtils.isEmpty(info.getAddressIp())) {
                            connectToSeine(info.getAddressIp());
                            seineFound = true;
                            return;
                        }
                    }
                } else if (connectingDirect && directSeineName != null) {
                    for (SeineInfo info : list) {
                        if (directSeineName.equals(info.getName()) && !TextUtils.isEmpty(info.getAddressIp())) {
                            connectToSeine(info.getAddressIp());
                            seineFound = true;
                            return;
                        }
                    }
                }
            }

            @Override
            public void onScanFinished(@NonNull List<SeineInfo> list) {
                // Finishing a scan without a match reports a disconnect.
                if (!seineFound) {
                    notifyDisconnected();
                }
            }
        });
    }

    /**
     * Below API 21 nothing is requested. Otherwise the request is built and registered once; its
     * callback only logs, and the request stays registered until releaseNetwork.
     */
    private void requestNetwork() {
        if (Build.VERSION.SDK_INT < 21) {
            return ;
        }

        if (networkRequest == null) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(1);
            builder.removeCapability(14);
            networkRequest = builder.build();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Logger.log("mNetworkCallback: onAvailable!");
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Logger.log("mNetworkCallback: onUnavailable!");
                }
            };
            Logger.log("applyNetworkRequest: try to apply network connection.");
            try {
                ConnectivityManager networkManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (networkManager != null) {
                    networkManager.requestNetwork(networkRequest, networkCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseNetwork() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        // Without a held request this does nothing, so repeated calls unregister only once.
        if (networkRequest != null) {
            Logger.log("releaseNetworkRequest: unregister network callback.");
            networkRequest = null;
            ConnectivityManager networkManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (networkManager != null) {
                try {
                    networkManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clearing both flags lets the next connect, configure or search call past its guard.
     */
    private void notifyDisconnected() {
        configuring = false;
        connectingDirect = false;
        releaseNetwork();
        WifiSeineManager.getInstance().setState(MTSeineManager.MTSeineState.DISCONNECT);
    }

    /**
     * Flags and stored names are left unchanged.
     */
    public void release() {
        Logger.log("release connector resource");
        if (discoverer != null) {
            discoverer.stopScan();
        }
        if (wifiConnectManager !=null) {
            wifiConnectManager.release();
        }
        if (client != null) {
            client.release();
        }
        releaseNetwork();
    }

    public void connectDirect(@NonNull SeineInfo info) {
        // Ignored while a direct connection or a search is running, because both set
        // connectingDirect.
        if (!connectingDirect) {
            connectingDirect = true;
            directMode = true;
            directSeineName = info.getName();
            Logger.log("选择了直连Seine " + directSeineName);
            WifiInfo wifiInfo = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
            // If the phone is already fully associated with the Seine's network, the client starts
            // at once, with no network request and no new join.
            if (wifiInfo != null && WifiUtils.trimQuotes(wifiInfo.getSSID()).equals(directSeineName)) {
                Logger.log("current wifi equals seine: SupplicantState="+wifiInfo.getSupplicantState());
                if (client != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    // 当前wifi已连接到该Seine，直接开始通讯
                    client.start();
                    return;
                }
            }
            // The request is held while the phone joins the access point, and released once the
            // join succeeds or on failure.
            requestNetwork();
            if (!wifiConnectManager.connectSeine(info,new WifiConnectManager.ConnectCallback() {
                @Override
                public void onTimeout() {
                    Logger.log("Connected Seine AP Time Out");
                    notifyDisconnected();
                }

                @Override
                public void onConnected(String ssid) {
                    // A null SSID from the callback means the join failed.
                    if (ssid == null) {
                        notifyDisconnected();
                    } else {
                        Logger.log("Connected Seine AP");
                        if (client!=null) {
                            client.start();
                        }
                        releaseNetwork();
                    }
                }
            })) {
                notifyDisconnected();
            }
        }
    }

    /**
     * Ignored while a configuration is running. Here, being on the Seine's network is enough to
     * start the client, whatever the supplicant state.
     */
    public void configureSeine(@NonNull SeineInfo info, @NonNull String ssid, @NonNull String password) {
        if (!configuring) {
            directMode = false;
            configuring = true;
            configSeineName = info.getName();
            Logger.log("选择了要配置的Seine " + configSeineName);
            publicWifiSsid = ssid;
            publicWifiPassword = password;
            WifiInfo wifiInfo = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
            if (wifiInfo != null && WifiUtils.trimQuotes(wifiInfo.getSSID()).equals(configSeineName)) {
                Logger.log("current wifi equals seine");
                if (client!=null) {
                    client.start();
                }
            } else {
                // A false return means the join could not start, and it is reported as a
                // disconnect at once.
                if (!wifiConnectManager.connectSeine(info,new WifiConnectManager.ConnectCallback() {
                    @Override
                    public void onTimeout() {
                        Logger.log("Connected Seine AP Time Out");
                        notifyDisconnected();
                    }

                    @Override
                    public void onConnected(String ssid) {
                        if (ssid!=null && configuring) {
                            Logger.log("Connected Seine AP");
                            if (client!=null) {
                                client.start();
                            }
                        } else {
                            notifyDisconnected();
                        }
                    }
                })) {
                    notifyDisconnected();
                }
            }
        }
    }

    /**
     * Scans the current network for a Seine with this name without joining its access point;
     * connectingDirect makes onSeinesFound match against seineName.
     */
    public void searchSeine(@NonNull String seineName) {
        if (!connectingDirect) {
            directMode = false;
            connectingDirect = true;
            directSeineName = seineName;
            if (discoverer == null) {
                initDiscoverer();
            }
            seineFound = false;
            discoverer.startScan();
        }
    }
}
