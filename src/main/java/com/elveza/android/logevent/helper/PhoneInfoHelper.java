/*
 * Collects device and app details for log records: persistent device and client ids, a carrier
 * label, network type and IP address, screen size, orientation, app key, product code and channel.
 * Values come from Android system services, package metadata and two SharedPreferences files; ids
 * created once are stored there so later calls return the same value. uuid caches the device id in
 * memory for the life of the process, and channel is updated by getAppKey. Several lookups catch
 * their exceptions and fall back to a fixed default string.
 */
package com.elveza.android.logevent.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elveza.android.logevent.LogEventDispatcher;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

@SuppressLint("InlinedApi")
public class PhoneInfoHelper {
    /**
     * Set once by getOrCreateDeviceId, after which the id is returned without touching
     * preferences.
     */
    private static UUID uuid;
    /**
     * Overwritten by getAppKey when the app key metadata carries a channel part.
     */
    private static String channel = "android";

    /**
     * Resolution order: memory cache, then the stored id, then a name-based UUID from ANDROID_ID,
     * then one from the IMEI, then a random UUID; a newly derived id is saved so it survives
     * restarts.
     */
    public static String getOrCreateDeviceId(Context context) {
        if (uuid == null) {
            SharedPreferences prefs = context.getSharedPreferences("device_id.xml", 0);
            String id = prefs.getString("device_id", null);
            if (id != null) {
                uuid = UUID.fromString(id);
            } else {
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                try {
                    // One particular ANDROID_ID value is excluded and sent down the IMEI path
                    // instead.
                    if (!"9774d56d682e549c".equals(androidId)) {
                        // nameUUIDFromBytes gives a type 3, MD5-based UUID, so the same input
                        // always maps to the same id.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        String deviceId = getImei(context);
                        // A null or empty IMEI yields a random UUID, which stays stable only
                        // because it is stored below.
                        uuid = !TextUtils.isEmpty(deviceId) ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 support is required of every Java platform, so this wrapping path is
                    // not reached in practice.
                    throw new RuntimeException(e);
                }
                // commit writes synchronously, so the id is on disk before the method returns.
                prefs.edit().putString("device_id", uuid.toString()).commit();
            }
        }
        return uuid.toString();
    }

    /**
     * Any exception, such as a missing permission, leaves the empty string; getDeviceId itself can
     * still return null.
     */
    private static String getImei(Context context) {
        String str = "";
        try {
            str = ((TelephonyManager) context.getSystemService("phone"))
                    .getDeviceId();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Returns the SIM provider's MCC+MNC string, or an empty string on any error.
     */
    private static String getSimOperator(Context context) {
        String str = "";
        try {
            str = ((TelephonyManager) context.getSystemService("phone"))
                    .getSimOperator();
        } catch (Exception e) {
        }
        return str;
    }

    public static String getOperatorName(Context context) {
        String simOperator = getSimOperator(context);
        // An empty or unmatched operator code keeps the default label; two codes share the first
        // label.
        String operatorName = "其他";
        if (!TextUtils.isEmpty(simOperator))
            if ((simOperator.equals("46000")) || (simOperator.equals("46002")))
                operatorName = "中国移动";
            else if (simOperator.equals("46001"))
                operatorName = "中国联通";
            else if (simOperator.equals("46003"))
                operatorName = "中国电信";
        return operatorName;
    }

    public static String getNetworkTypeName(Context context) {
        // UnKnown has no case and falls through to the default return below.
        switch (getNetWorkType(context)) {
            case Wifi:
                return "WIFI";
            case G2:
                return "2G";
            case G3:
                return "3G";
            case G4:
                return "4G";
        }
        return "UNKNOW";
    }

    /**
     * -1 stands for no active network, which getNetWorkType maps to UnKnown.
     */
    private static int getActiveNetworkType(Context context) {
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        if (networkInfo != null)
            return networkInfo.getType();
        return -1;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService("connectivity");
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService("phone");
    }

    /**
     * Coarse connection classes; value holds a numeric code per constant, with -1 for UnKnown.
     */
    public enum NetWorkType {
        UnKnown(-1), Wifi(1), G2(2), G3(3), G4(4);
        public int value;

        NetWorkType(int value) {
            this.value = value;
        }
    }

    /**
     * The smaller dimension always comes first, so the result does not depend on orientation: a
     * 1920-wide, 1080-high landscape display gives 1080*1920.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources()
                .getDisplayMetrics();
        if (metrics.widthPixels < metrics.heightPixels)
            return String.valueOf(metrics.widthPixels) + "*"
                    + String.valueOf(metrics.heightPixels);
        return String.valueOf(metrics.heightPixels) + "*"
                + String.valueOf(metrics.widthPixels);
    }

    public static String getDeviceId() {
        return LogEventDispatcher.deviceId;
    }

    public static String getUserId() {
        return LogEventDispatcher.userId;
    }

    /**
     * Expects meta-data of the form key__channel: a__b gives key a and channel b, x__y__z gives
     * key x and channel y, and a value without __ is the whole key. Missing metadata throws inside
     * the try and the default key is returned.
     */
    public static String getAppKey(Context context) {
        String appKey = "APP_KEY_PLACEHOLDER";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String keyandchannel = applicationInfo.metaData.getString("EASTMONEY_APPKEY");
            if (keyandchannel.contains("__")) {
                appKey = keyandchannel.split("__")[0];
                channel = keyandchannel.split("__")[1];
            } else {
                appKey = keyandchannel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * The IMEI is preferred; null, empty, "0" and the 14- and 15-character zero strings fall back
     * to the persisted UUID from getOrCreateDeviceId.
     */
    public static String getUniqueId(Context context) {
        String id = getImei(context);
        return id == null || TextUtils.isEmpty(id) || "0".equals(id) || "00000000000000".equals(id)
                || "000000000000000".equals(id) ? getOrCreateDeviceId(context) : id;
    }

    /**
     * Any failure, or a null address from WifiInfo, yields the default string.
     */
    public static String getMacAddress(Context context) {
        String macAddr = "00-00-00-00-00-00";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddr = info.getMacAddress() == null ? "00-00-00-00-00-00" : info.getMacAddress();
        } catch (Exception e) {
        }
        return macAddr;
    }

    /**
     * Only landscape maps to 0; portrait, square and undefined all map to 1.
     */
    public static int getOrientation(Context context) {
        int orient = context.getResources().getConfiguration().orientation;
        return orient == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    /**
     * A four-digit code chosen by package name plus a fixed 001 suffix; an unlisted package yields
     * 0000001.
     */
    public static String getProductCode(Context context) {
        String productCode = "";
        String packageName = context.getPackageName();
        if (packageName.equals("com.elveza.android.berlin"))
            productCode = "0101";
        else if (packageName.equals("com.elveza.gpad.mocha"))
            productCode = "0105";
        else if (packageName.equals("com.elveza.android.fund"))
            productCode = "0401";
        else if (packageName.equals("com.elveza.android.gubaproj"))
            productCode = "0501";
        else if (packageName.equals("com.elveza.android.tokyo"))
            productCode = "0601";
        else {
            productCode = "0000";
        }
        return productCode + "001";
    }

    /**
     * Takes its context from LogEventDispatcher rather than a parameter, so the dispatcher's
     * context must be set before this runs, including when LogFileUtils is first loaded. Unlisted
     * packages get the same channel as the first entry.
     */
    public static String getAppChannel() {
        String appChannel = "";
        Context context = LogEventDispatcher.getAppContext();
        String packageName = context.getPackageName();
        if (packageName.equals("com.elveza.android.berlin"))
            appChannel = "dfcfw";
        else if (packageName.equals("com.elveza.gpad.mocha"))
            appChannel = "gpad";
        else if (packageName.equals("com.elveza.android.fund"))
            appChannel = "ttjj";
        else if (packageName.equals("com.elveza.android.gubaproj"))
            appChannel = "guba";
        else if (packageName.equals("com.elveza.android.tokyo"))
            appChannel = "cjtt";
        else {
            appChannel = "dfcfw";
        }

        return appChannel;
    }

    public static String getClientRandomId(Context context) {
        // The literal string "null" is the default when nothing is stored, and
        // getOrCreateClientRandomId treats it as missing.
        return context.getSharedPreferences("LogEvent", Activity.MODE_PRIVATE).getString("ClientRandomID", "null");

    }

    public static String getOrCreateClientRandomId(Context context) {
        String clientRandomId = getClientRandomId(context);
        if (clientRandomId == null || clientRandomId.equals("null")) {
            // Ten multiplications scale the [0,1) value by 10^10 before truncation, giving a
            // number below 10,000,000,000; for example 0.1234567891 becomes about 1234567891.
            double ran = Math.random();
            for (int i = 0; i < 10; i++) {
                ran = ran * 10;
            }
            // The current time and the number are joined by one space and committed synchronously,
            // so later calls reuse the same id.
            clientRandomId = TimeHelper.getCurrentTime() + " " + (long) ran;
            SharedPreferences sp = context.getSharedPreferences("LogEvent", Activity.MODE_PRIVATE);
            sp.edit().putString("ClientRandomID", clientRandomId).commit();
        }
        return clientRandomId;
    }

    /**
     * Only the active network is considered; mobile variants are graded by radio technology, and
     * unlisted radio types, other transports and no connection all give UnKnown.
     */
    public static NetWorkType getNetWorkType(Context context) {
        switch (getActiveNetworkType(context)) {
            case ConnectivityManager.TYPE_WIFI:
                return NetWorkType.Wifi;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                switch (getTelephonyManager(context).getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return NetWorkType.G2;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NetWorkType.G3;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetWorkType.G4;
                    default:
                        return NetWorkType.UnKnown;
                }
        }
        return NetWorkType.UnKnown;
    };

    public static String getIpAddress(Context context) {

        String ipAddress = "";
        NetWorkType netWorkType = getNetWorkType(context);
        switch (netWorkType) {
            case Wifi:
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ip = wifiInfo.getIpAddress();
                // WifiInfo reports the address as an int with the first octet in the low byte, so
                // each shift extracts one octet: 0x0101A8C0 becomes 192.168.1.1.
                ipAddress = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff),
                        (ip >> 24 & 0xff));
                break;
            case G2:
            case G3:
            case G4:
                try {
                    // Every interface is scanned and the last non-loopback IPv4 address found
                    // wins; if none is found, or the network type is UnKnown, the result stays an
                    // empty string.
                    for ( Enumeration en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
                        NetworkInterface networkInterface = (NetworkInterface)en.nextElement();
                        for (Enumeration enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && ( inetAddress instanceof Inet4Address )) {
                                ipAddress = inetAddress.getHostAddress().toString();
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            // The mobile cases fall through to here, which only breaks.
            default:
                break;
        }
        return ipAddress;


    }
}
