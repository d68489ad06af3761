package com.renvozo.seine.wifi.connect;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Wifi Scanner
 */
public class WifiScanner {

    /**
     * Gets the results of the most recent Wi-Fi scan, deduplicated by SSID.
     *
     * @return the deduplicated scan results, or null if the system returned none
     */
    @Nullable
    public List<ScanResult> getScanResults2() {
        // The WifiManager comes from WifiManagerHolder rather than from a Context passed in.
        WifiManager wifiManager = WifiManagerHolder.getWifiManager();
        List<ScanResult> scanResult = wifiManager.getScanResults();
        return deduplicateBySsid(scanResult);
    }

    /**
     * Keeps the strongest result per SSID, in first-seen order, and drops results without an SSID.
     *
     * @param unique scan results, modified in place
     * @return the same list, or null if it was null
     */
    private List<ScanResult> deduplicateBySsid(List<ScanResult> unique){
        // deduplication of SSID
        if (unique != null) {
            // LinkedHashMap keeps SSIDs in first-seen order, and put on an existing key does not
            // move it, so a stronger later result takes the slot of that SSID's first appearance.
            LinkedHashMap<String, ScanResult> scanResultBSSIDLinkedHashMap = new LinkedHashMap<>(
                    unique.size());
            for (ScanResult scanResult : unique) {
                // Null and empty SSIDs are dropped entirely.
                if (!TextUtils.isEmpty(scanResult.SSID)) {
                    // deduplication using SSID as the unit
                    if (scanResultBSSIDLinkedHashMap.containsKey(scanResult.SSID)) {
                        // Strictly greater, so on a tie the earlier result stays. For example,
                        // levels -70 then -60 keep -60, since the higher dBm value is the stronger
                        // signal.
                        if (scanResult.level
                                > scanResultBSSIDLinkedHashMap.get(scanResult.SSID).level) {
                            // take the one with the largest signal
                            scanResultBSSIDLinkedHashMap.put(scanResult.SSID, scanResult);
                        }
                    } else {
                        // first result for this SSID
                        scanResultBSSIDLinkedHashMap.put(scanResult.SSID, scanResult);
                    }
                }
            }
            // replace the list contents with the deduplicated results
            unique.clear();
            // The caller's list must support clear and addAll, because the result is written back
            // into it.
            unique.addAll(scanResultBSSIDLinkedHashMap.values());
        }
        return unique;
    }

    /**
     * 开始扫描 所有WiFi
     * Start scanning for wifi access points
     * @return the result of {@code WifiManager.startScan()}, or {@code false} if an exception occurred.
     */
    public boolean startScan2() {
        // Any exception from prepareScan or startScan is printed and reported as false instead of
        // being thrown.
        try{
            WifiUtils.prepareScan();
            WifiManager wifiManager = WifiManagerHolder.getWifiManager();
            return wifiManager.startScan();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
