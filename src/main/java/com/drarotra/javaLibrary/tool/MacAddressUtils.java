/*
 * Scans the network interfaces once and formats each non-loopback hardware address as lowercase
 * hex pairs joined by colons. wlan0 returns at once; otherwise the first formatted address is
 * kept. The result is null when no interface has an address or when enumeration throws.
 */
package com.drarotra.javaLibrary.tool;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's MAC address as "aa:bb:cc:dd:ee:ff": wlan0's, else the first non-loopback interface that has one.
 */
public class MacAddressUtils
{
    private static String TAG = "MacAddressUtils";

    public static String apply(Context context)
    {
        String result = null;
        try
        {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                byte[] address = networkInterface.getHardwareAddress();
                if (networkInterface.isLoopback() || address == null || address.length == 0)
                {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address)
                {
                    // %02x on a byte prints its unsigned value, so -1 becomes "ff" and 5 becomes
                    // "05". The colon goes before every pair except the first.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                if ("wlan0".equals(networkInterface.getName()))
                {
                    return sb.toString();
                }
                // Only the first candidate is kept, and a wlan0 found later still returns in its
                // place.
                if (result == null)
                {
                    result = sb.toString();
                }
            }
        }
        catch (Exception e)
        {
            JavaDebug.error(TAG, "[MacAddressUtils] apply error:" + e.getMessage());
        }
        return result;
    }
}
