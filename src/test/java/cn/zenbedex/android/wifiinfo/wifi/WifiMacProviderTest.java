/*
 * Exercises WifiMacProvider.resolve(info, ip, wifi) across SDK levels, using Robolectric's
 * WifiInfo shadow, the host's real interfaces and the MacReaderTest helpers. The tests show which
 * input wins: below API 23 the WifiInfo MAC, from API 23 the address lookup, and otherwise one
 * fallback value that every unusable combination must share. The last test runs WifiMacExample end
 * to end through system properties and captured standard output.
 */
package cn.zenbedex.android.wifiinfo.wifi;

import static cn.zenbedex.android.wifiinfo.mac.MacReaderTest.addressOf;
import static cn.zenbedex.android.wifiinfo.mac.MacReaderTest.hex;
import static cn.zenbedex.android.wifiinfo.mac.MacReaderTest.interfaceWithMac;
import static cn.zenbedex.android.wifiinfo.mac.MacReaderTest.machineMacs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiInfo;
import android.os.Build;

import cn.zenbedex.android.wifiinfo.WifiMacExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.NetworkInterface;

@RunWith(RobolectricTestRunner.class)
public class WifiMacProviderTest {

    private static WifiInfo infoWithMac(String mac) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        return info;
    }

    private static void setSdk(int sdk) {
        // Changes the static SDK_INT by reflection so that resolve takes the branch for that
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void belowApi23ResolveReturnsTheSystemValue() throws Exception {
        setSdk(22);
        String ip = addressOf(interfaceWithMac());
        assertEquals("0a:1b:2c:3d:4e:5f", WifiMacProvider.resolve(infoWithMac("0a:1b:2c:3d:4e:5f"), ip, true));
    }

    @Test
    public void fromApi23ResolveLooksUpTheLocalAddress() throws Exception {
        NetworkInterface nif = interfaceWithMac();
        String ip = addressOf(nif);
        // This call runs before setSdk, so it relies on the runner's default level being 23 or
        // higher.
        assertEquals(hex(nif.getHardwareAddress()), WifiMacProvider.resolve(null, ip, true));
        setSdk(23);
        // At level 23 the fake MAC in WifiInfo must lose to the interface's real one.
        assertEquals(hex(nif.getHardwareAddress()), WifiMacProvider.resolve(infoWithMac("0a:1b:2c:3d:4e:5f"), ip, true));
    }

    @Test
    public void resolveFallsBackToFilesAndInterfaces() throws Exception {
        String fallback = WifiMacProvider.resolve(null, null, false);
        assertTrue(fallback, fallback.isEmpty() || machineMacs().contains(fallback));
        // An empty address string counts as no address.
        assertEquals(fallback, WifiMacProvider.resolve(null, "", true));
        setSdk(22);
        assertEquals(fallback, WifiMacProvider.resolve(null, null, true));
        // An empty WifiInfo MAC is not taken as a result, so resolve goes on to the fallback.
        assertEquals(fallback, WifiMacProvider.resolve(infoWithMac(""), null, true));
        // With wifi false, even a valid WifiInfo MAC below API 23 is ignored.
        assertEquals(fallback, WifiMacProvider.resolve(infoWithMac("0a:1b:2c:3d:4e:5f"), null, false));
    }

    @Test
    public void examplePrintsTheMacOfTheGivenAddress() throws Exception {
        NetworkInterface nif = interfaceWithMac();
        System.setProperty("address", addressOf(nif));
        System.setProperty("wifi", "true");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // The finally block restores standard output and clears both properties, so a failing call
        // cannot leak them into later tests.
        try {
            new WifiMacExample().printWifiMac();
        } finally {
            System.setOut(out);
            System.clearProperty("address");
            System.clearProperty("wifi");
        }
        // trim drops the line separator that println appends.
        assertEquals("Wi-Fi MAC: " + hex(nif.getHardwareAddress()), printed.toString().trim());
    }
}
