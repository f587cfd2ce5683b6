/*
 * Reads a hardware address either through the interface bound to a given IP or through one
 * interface chosen by name, and reads whole files as text; a private decode helper turns hex
 * literals into the strings these use. The public methods share no state, swallow their
 * exceptions, and report failure with an empty string, or with null from readFileContent.
 */
package cn.zenbedex.android.wifiinfo.mac;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class MacReader {

    /**
     * 依据本地ip获取mac 地址
     * @param ip 本地ip
     * @return mac 地址，获取失败时为空字符串
     */
    public static String getMacByInetAddress(String ip) {
        // Stays empty unless an interface is found for the IP and reports an address; an empty
        // address array makes the later substring end at -1, which throws and is caught, so that
        // case also yields an empty string.
        String macStr = "";
        try {
            InetAddress inetAddress = InetAddress.getByName(ip);
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
            if (networkInterface != null) {

                byte[] bytes = networkInterface.getHardwareAddress();
                if (bytes != null) {
                    StringBuffer stringBuffer = new StringBuffer(bytes.length);
                    String str;
                    for (byte b : bytes) {
                        // Masking with 0xFF maps the signed byte into 0..255, so -1 prints as ff
                        // rather than a negative number, and 10 prints as the single digit a.
                        str = Integer.toHexString(b & 0xFF);
                        if (str.length() == 1) {
                            stringBuffer.append(decode("3e",110)).append(str);
                        } else {
                            stringBuffer.append(str);
                        }
                        stringBuffer.append(decode("34",67));
                    }
                    macStr = stringBuffer.substring(0, stringBuffer.length() - 1);
                }
            }
        } catch (Exception e) {
        }
        return macStr;
    }

    /**
     * 根据网络接口获取mac 地址
     * @return mac 地址，获取失败时为空字符串
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String getMacFromInterfaces() {
        String result = "";
        // The check is strict, so API level M itself skips the scan and returns an empty string,
        // as do lower levels.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // Only the interface whose name matches the decoded name, ignoring case, is
                    // read; if none matches, the loop ends and the empty result is returned.
                    if (!nif.getName().equalsIgnoreCase(decode("7902141647",33))) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    // A matching interface with no hardware address ends the search at once
                    // instead of trying later interfaces.
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        macBuilder.append(String.format(decode("2b0b1c747c",38), b));
                    }

                    // The guard keeps an empty address array from calling deleteCharAt(-1);
                    // otherwise the last character appended by the format is removed.
                    if (macBuilder.length() > 0) {
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                    return macBuilder.toString().toLowerCase();
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 直接读取文件内容
     * @param src 要读取的文件
     * @return 文件内容；文件为空时为空字符串，不可读或出错时为 null
     */
    public static String readFileContent(String src) {
        // 读取文件
        File file = new File(src);
        // Stays null when the file is missing or unreadable, or when reading fails before a result
        // is set, so callers must tell null apart from an empty file.
        String result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        // 判断文件是否存在且可读
        if (file.exists() && file.canRead()) {
            try {
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                // 读到结尾处返回-1
                while ((len = fileInputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                byte[] arr = baos.toByteArray();
                // toByteArray never returns null, so only the length test matters; non-empty
                // content is built with a decoded charset name and then has two decoded patterns
                // removed through replaceAll.
                if (arr != null && arr.length != 0) {
                    // 输出文件内容
                    result = new String(arr, decode("7b1c0f5608",37)).replaceAll(decode("521e",20),"").replaceAll(decode("2e",31), "");
                } else {
                    result = "";
                }
            } catch (Exception e) {
            }finally {
                try {
                    if(fileInputStream!=null){
                        fileInputStream.close();
                    }
                } catch (IOException e) {

                }
                try{
                    baos.close();
                }catch (IOException e){

                }
            }
        }
        return result;
    }

    /**
     * Turns each pair of lowercase hex digits into one byte, for example 0f into 15, then XORs the
     * first byte with 14 and each later byte with the byte decoded just before it and with code ^
     * 0x38, returning the bytes as UTF-8 text. An odd trailing digit is ignored, and an empty
     * input throws on byteArray[0], which is caught and gives an empty string.
     */
    private static String decode(String rawEncoded,int code){
        try {
            int n = rawEncoded.length() / 2;
            char[] rawEncodedArray = rawEncoded.toCharArray();
            byte[] byteArray = new byte[n];
            for (int i = 0; i < n; i++) {
                int j = i << 1;
                byteArray[i] = (byte) ("0123456789abcdef".indexOf(rawEncodedArray[j]) << 4 | "0123456789abcdef".indexOf(rawEncodedArray[j + 1]));
            }

            byte key = (byte) (code ^ 0x38);
            byteArray[0] ^= 14;
            byte k = byteArray[0];
            for (int i = 1; i < n; i++) {
                byteArray[i] = (byte) (byteArray[i] ^ k ^ key);
                k = byteArray[i];
            }
            return new String(byteArray, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

}
