/*
 * Classifies the device's current connection and finds a local IPv4 address using Android's system
 * services. getNetType gives a coarse None/Mobile/Wifi/Other answer straight from the active
 * NetworkInfo. getNetWorkType builds on getActiveNetworkType and, for mobile connections, asks
 * TelephonyManager for the radio technology to give a 2G/3G/4G grade. getIpAddress2 chooses its
 * lookup path from that grade. All methods are static, keep no state between calls, and read the
 * system services afresh through the passed Context.
 */
package com.elveza.emlive.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Requires both a non-null active network and isConnected(), so a network that exists but is
     * still connecting counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Only plain TYPE_MOBILE maps to Mobile here, and DUN, HIPRI and the other mobile subtypes
     * fall to Other; getNetWorkType, by contrast, groups all of them as mobile.
     */
    public static NetType getNetType(Context context) {
        NetType netType = NetType.None;
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        if (networkInfo == null) {
            netType = NetType.None;
        } else {
            int nType = networkInfo.getType();
            switch (nType) {
                case ConnectivityManager.TYPE_MOBILE:
                    netType = NetType.Mobile;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = NetType.Wifi;
                    break;
                default:
                    netType = NetType.Other;
                    break;
            }
        }
        return netType;
    }

    /**
     * Returns the raw ConnectivityManager type constant, or -1 when there is no active network;
     * getNetWorkType relies on -1 matching none of its cases, so it ends on UnKnown.
     */
    public static int getActiveNetworkType(Context context) {
        int netType = -1;
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        if (networkInfo != null) {
            Log.i(TAG, "NetworkInfo: " + networkInfo.toString());
            netType = networkInfo.getType();
        }
        return netType;
    }

    public static NetWorkType getNetWorkType(Context context) {
        NetWorkType netWorkType = NetWorkType.UnKnown;
        int networkType = getActiveNetworkType(context);
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
                netWorkType = NetWorkType.Wifi;
                break;
            case ConnectivityManager.TYPE_MOBILE://手机网络
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                // The connection type only says "mobile", so the radio technology is read
                // separately: TYPE_MOBILE with NETWORK_TYPE_HSPA yields G3, and with
                // NETWORK_TYPE_LTE yields G4.
                networkType = getTelephonyManager(context).getNetworkType();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netWorkType = NetWorkType.G2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        netWorkType = NetWorkType.G3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netWorkType = NetWorkType.G4;
                        break;
                    // Any radio type not listed above, including NETWORK_TYPE_UNKNOWN, is reported
                    // as UnKnown even though a mobile connection is active.
                    default:
                        netWorkType = NetWorkType.UnKnown;
                        break;
                }
                break;
            default:
                netWorkType = NetWorkType.UnKnown;
                break;
        }
        return netWorkType;
    }

    public static String getIpAddress2(Context context) {
        String ipAddressText = "";
        NetWorkType netWorkType = getNetWorkType(context);
        switch (netWorkType){
            case Wifi:
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                int _ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                ipAddressText = String.format("", (_ipAddress & 0xFF), (_ipAddress >> 8 & 0xFF),
                        (_ipAddress >> 16 & 0xFF), (_ipAddress >> 24 & 0xFF));
                break;
            // For mobile grades, every interface and address is scanned and each non-loopback IPv4
            // address overwrites the one before it, so the result is the last such address in
            // enumeration order; IPv6 addresses are ignored.
            case G2:
            case G3:
            case G4:
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en
                             .hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ipAddressText = inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception during the scan is only logged, and any address found before it
                // stays as the result, or the empty string if none was found.
                ex.printStackTrace();
            }
                break;
            // UnKnown, meaning no connection or an unrecognised radio, returns the empty string.
            default:
                break;
        }
        return ipAddressText;
    }

    /**
     * Grade of the active connection, where value carries the grade number and UnKnown carries -1.
     */
    public enum NetWorkType {
        UnKnown(-1),
        Wifi(1),
        G2(2),
        G3(3),
        G4(4);
        public int value;

        private NetWorkType(int value) {
            this.value = value;
        }
    }
    /**
     * Coarse connection kind, whose values are distinct powers of two (1, 2, 4, 8).
     */
    public enum NetType {
        None(1), Mobile(2), Wifi(4), Other(8);
        public int value;

        private NetType(int value) {
            this.value = value;
        }
    }
}
