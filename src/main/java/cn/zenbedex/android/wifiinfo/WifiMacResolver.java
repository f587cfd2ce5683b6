/*
 * Exposes a private static helper that hands a WifiInfo, local IP and flag straight to
 * WifiMacProvider.resolve.
 */
package cn.zenbedex.android.wifiinfo;

import android.net.wifi.WifiInfo;

import cn.zenbedex.android.wifiinfo.wifi.WifiMacProvider;

public class WifiMacResolver {
    private static String resolveWifiMac(WifiInfo info, String localAddress, boolean isWiFi) {
        return WifiMacProvider.resolve(info, localAddress, isWiFi);
    }
}
