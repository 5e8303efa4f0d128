package com.galdenix.lib.security;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network facts of this machine.
 */
public class NetworkInfo {

    /**
     * The hardware address of the first network interface that has one, as XX-XX-XX-XX-XX-XX.
     */
    public static String getMACAddress() throws IOException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = ni.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        }
        throw new IOException("No network interface with a hardware address");
    }
}
