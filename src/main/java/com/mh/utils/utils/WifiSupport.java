package com.mh.utils.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers on the system WifiManager for the Wi-Fi screen. Configured SSIDs are stored in
 * double quotes, as WifiManager keeps them; scan results carry the bare name.
 */
public class WifiSupport {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isOpenWifi(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    public static WifiInfo getConnectedWifiInfo(Context context) {
        return getWifiManager(context).getConnectionInfo();
    }

    /**
     * The saved configuration for a bare SSID, or null when the network was never configured.
     */
    public static WifiConfiguration isExsits(String ssid, Context context) {
        List<WifiConfiguration> configs = getWifiManager(context).getConfiguredNetworks();
        if (configs == null) return null;
        for (WifiConfiguration config : configs) {
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Reads the cipher from a scan's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]" gives WPA and
     * "[ESS]" gives NOPASS.
     */
    public static WifiCipherType getWifiCipher(String capabilities) {
        if (capabilities == null) return WifiCipherType.WIFICIPHER_NOPASS;
        if (capabilities.contains("WEP")) return WifiCipherType.WIFICIPHER_WEP;
        if (capabilities.contains("WPA") || capabilities.contains("RSN"))
            return WifiCipherType.WIFICIPHER_WPA;
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    /**
     * pwd is ignored for an open network and may then be null.
     */
    public static WifiConfiguration createWifiConfig(String ssid, String pwd, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                config.wepKeys[0] = "\"" + pwd + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFICIPHER_WPA:
                config.preSharedKey = "\"" + pwd + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
        }
        return config;
    }

    /**
     * Adds the configuration unless it is already saved (it then has a network id), and connects
     * to it. Returns false when the system refuses either step.
     */
    public static boolean addNetWork(WifiConfiguration config, Context context) {
        WifiManager wifiManager = getWifiManager(context);
        int netId = config.networkId;
        if (netId == -1) {
            netId = wifiManager.addNetwork(config);
        }
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }

    public static List<ScanResult> getWifiScanResult(Context context) {
        return getWifiManager(context).getScanResults();
    }

    /**
     * One result per SSID, the strongest; results without a name are dropped.
     */
    public static List<ScanResult> noSameName(List<ScanResult> results) {
        Map<String, ScanResult> byName = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                if (StringUtils.isStrEmpty(result.SSID)) continue;
                ScanResult old = byName.get(result.SSID);
                if (old == null || old.level < result.level) {
                    byName.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(byName.values());
    }

    /**
     * The signal bucket of an RSSI in dBm, from 0 (-100 or weaker) to 4 (-55 or stronger).
     */
    public static int getLevel(int rssi) {
        if (rssi <= -100) return 0;
        if (rssi >= -55) return 4;
        return (rssi + 100) * 4 / 45;
    }
}
