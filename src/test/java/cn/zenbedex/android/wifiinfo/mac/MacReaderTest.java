/*
 * Checks MacReader's three lookups against the host machine's real network interfaces: by local
 * address, by file content, and by enumerating interfaces. The public static helpers find a usable
 * interface, format hardware addresses and list all of the machine's addresses.
 * WifiMacProviderTest imports these helpers, so the format hex produces must match the one
 * MacReader returns.
 */
package cn.zenbedex.android.wifiinfo.mac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

@RunWith(RobolectricTestRunner.class)
public class MacReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An interface of this machine that holds an address and has a hardware address. */
    public static NetworkInterface interfaceWithMac() throws Exception {
        // Returns the first match in enumeration order. The address check is needed because
        // addressOf calls nextElement, which would throw on an interface that holds no address.
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = nif.getHardwareAddress();
            if (mac != null && mac.length > 0 && nif.getInetAddresses().hasMoreElements()) {
                return nif;
            }
        }
        throw new AssertionError("this machine has no interface with an address and a hardware address");
    }

    /** The first address that the interface holds, as an app would hand it on. */
    public static String addressOf(NetworkInterface nif) {
        return nif.getInetAddresses().nextElement().getHostAddress();
    }

    /** The hardware addresses of this machine's interfaces, as lower-case hex pairs joined by ':'. */
    public static List<String> machineMacs() throws Exception {
        List<String> macs = new ArrayList<>();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Interfaces with no hardware address are skipped; an empty array would still add an
            // empty string, because the joiner then joins nothing.
            if (nif.getHardwareAddress() != null) {
                macs.add(hex(nif.getHardwareAddress()));
            }
        }
        return macs;
    }

    public static String hex(byte[] mac) {
        StringJoiner joiner = new StringJoiner(":");
        for (byte b : mac) {
            // Formatter treats a negative Byte as unsigned, so the bytes {0x0a, -1} become "0a:ff"
            // rather than a sign-extended value.
            joiner.add(String.format("%02x", b));
        }
        return joiner.toString();
    }

    @Test
    public void getMacByInetAddressGivesHardwareAddressOfTheInterfaceHoldingIt() throws Exception {
        NetworkInterface nif = interfaceWithMac();
        assertEquals(hex(nif.getHardwareAddress()), MacReader.getMacByInetAddress(addressOf(nif)));
    }

    @Test
    public void getMacByInetAddressIsEmptyWithoutHolderOrHardwareAddress() throws Exception {
        byte[] free = InetAddress.getByName(addressOf(interfaceWithMac())).getAddress();
        do {
            free[free.length - 1]++;
        } while (NetworkInterface.getByInetAddress(InetAddress.getByAddress(free)) != null);
        assertEquals("", MacReader.getMacByInetAddress(InetAddress.getByAddress(free).getHostAddress()));
        // The loopback interface has no hardware address.
        assertEquals("", MacReader.getMacByInetAddress(InetAddress.getLoopbackAddress().getHostAddress()));
    }

    @Test
    public void readFileContentDropsNewlinesAndSpaces() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), " 0a:1b 2c\n:3d\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("0a:1b2c:3d", MacReader.readFileContent(file.getPath()));
    }

    @Test
    public void readFileContentIsEmptyForAnEmptyFileAndNullForOneItCannotRead() throws Exception {
        assertEquals("", MacReader.readFileContent(folder.newFile().getPath()));
        // A missing path and a directory both give null, while an empty file gives an empty
        // string, so callers must tell null apart from empty.
        assertNull(MacReader.readFileContent(new File(folder.getRoot(), "missing").getPath()));
        assertNull(MacReader.readFileContent(folder.getRoot().getPath()));
    }

    @Test
    public void getMacFromInterfacesGivesAHardwareAddressOfThisMachineOrEmpty() throws Exception {
        String mac = MacReader.getMacFromInterfaces();
        // An empty result is accepted because the host may lack a usable interface; otherwise the
        // value must be one of machineMacs, which fixes the lower-case, colon-separated form.
        assertTrue(mac, mac.isEmpty() || machineMacs().contains(mac));
    }

    @Test
    public void getMacFromInterfacesIsEmptyAtApi23() {
        // Overwrites the static SDK_INT by reflection; at level 23 getMacFromInterfaces must give
        // an empty string whatever interfaces exist.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        assertEquals("", MacReader.getMacFromInterfaces());
    }
}
