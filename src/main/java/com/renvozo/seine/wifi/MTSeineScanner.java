/*
 * Forwards WIFIScanManager results through its own ScanListener: each scan update is passed on as
 * onResultsAvailable and a finished scan as onResultsUpdated, each with the Seine list and the raw
 * scan results. Results that arrive before setListener is called are dropped.
 */
package com.renvozo.seine.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.annotation.NonNull;

import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.wifi.component.WIFIScanManager;

import java.util.List;

public class MTSeineScanner {
    private WIFIScanManager scanManager;
    private ScanListener listener;

    public MTSeineScanner(@NonNull Context context) {
        scanManager = new WIFIScanManager(context);
        scanManager.setListener(new WIFIScanManager.ScanListener() {
            @Override
            public void onScanUpdated(@NonNull List<SeineInfo> seineInfos, @NonNull List<ScanResult> scanResults) {
                if (MTSeineScanner.this.listener != null) {
                    MTSeineScanner.this.listener.onResultsAvailable(seineInfos, scanResults);
                }
            }

            @Override
            public void onScanFinished(@NonNull List<SeineInfo> seineInfos, @NonNull List<ScanResult> scanResults) {
                if (MTSeineScanner.this.listener != null) {
                    MTSeineScanner.this.listener.onResultsUpdated(seineInfos, scanResults);
                }
            }
        });
    }

    public void startScan() {
        scanManager.startScanning();
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void stopScan() {
        scanManager.pause();
    }

    /**
     * scanManager is set in the constructor, so it is non-null here; this calls stop(), while
     * stopScan calls pause().
     */
    public void refresh() {
        if (scanManager != null) {
            scanManager.stop();
        }
    }

    public interface ScanListener {
        void onResultsAvailable(@NonNull List<SeineInfo> list, @NonNull List<ScanResult> dataList);

        void onResultsUpdated(@NonNull List<SeineInfo> list, @NonNull List<ScanResult> dataList);
    }
}
