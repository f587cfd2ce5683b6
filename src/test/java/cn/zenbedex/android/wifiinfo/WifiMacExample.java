/*
 * Shows how an app gets the Wi-Fi MAC: it takes the connection info from the Robolectric
 * application's WifiManager, passes it with the address and wifi system properties to
 * WifiMacProvider.resolve, and prints the result.
 */
package cn.zenbedex.android.wifiinfo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.wifiinfo.wifi.WifiMacProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How an app calls the library, on Robolectric as the Android host:
 * {@code mvn -q test -Dtest=WifiMacExample -Daddress=<an address of this machine> -Dwifi=true}.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiMacExample {

    @Test
    public void printWifiMac() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // An unset address property passes null, and Boolean.getBoolean is true only when the wifi
        // property equals "true" ignoring case.
        String mac = WifiMacProvider.resolve(info, System.getProperty("address"), Boolean.getBoolean("wifi"));
        System.out.println("Wi-Fi MAC: " + mac);
    }
}
