/*
 * Answers questions about the device's current connection by reading the active NetworkInfo from
 * ConnectivityManager afresh on each call, with no cached state. Overloads without a Context use
 * AppContext.getAppContext(). getNetWorkType refines mobile connections into 2G, 3G or 4G through
 * TelephonyManager. getIpAddress uses that result to choose between the Wi-Fi connection info and
 * a scan of all network interfaces.
 */
package com.elveza.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.elveza.android.util.haitunutil.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class NetworkUtil {

	/**
	 * Values are distinct powers of two, 1, 2, 4 and 8, so each sets a single bit.
	 */
	public enum NetType {
		None(1), Mobile(2), Wifi(4), Other(8);

		public int value;

		private NetType(int val) {
			this.value = val;
		}
	}

	public enum NetWorkType {
		UnKnown(-1), Wifi(1), G2(2), G3(3), G4(4);

		public int value;

		private NetWorkType(int val) {
			this.value = val;
		}
	}
	
	private static final String logTag = NetworkUtil.class.getSimpleName();

	public static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean hasActiveNetwork(Context context) {
		NetworkInfo ni = getConnectivityManager(context).getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public static boolean hasActiveNetwork() {
		return hasActiveNetwork(AppContext.getAppContext());
	}

	/**
	 * Returns Mobile, Wifi or Other whenever there is active network info, even if it is not
	 * connected; only a missing active network gives None. The isWifiConnected and
	 * isMobileConnected checks also require isConnected.
	 */
	public static NetType getNetType(Context context) {
		NetworkInfo ni = getConnectivityManager(context).getActiveNetworkInfo();
		if (ni != null) {
			switch (ni.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				return NetType.Mobile;
			case ConnectivityManager.TYPE_WIFI:
				return NetType.Wifi;
			default:
				return NetType.Other;
			}
		}
		return NetType.None;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo ni = getConnectivityManager(context).getActiveNetworkInfo();
		return (ni != null) && (ni.getType() == ConnectivityManager.TYPE_WIFI)
				&& ni.isConnected();
	}

	public static boolean isWifiConnected() {
		return isWifiConnected(AppContext.getAppContext());
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo ni = getConnectivityManager(context).getActiveNetworkInfo();
		return (ni != null) && (ni.getType() == ConnectivityManager.TYPE_MOBILE)
				&& ni.isConnected();
	}

	/**
	 * Returns the raw ConnectivityManager type constant, logging the NetworkInfo first, or -1 when
	 * there is no active network.
	 */
	public static int getActiveNetworkType(Context context) {
		ConnectivityManager cm = getConnectivityManager(context);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			LogUtil.i(logTag, "NetworkInfo: " + info.toString());
			return info.getType();
		}
		return -1;
	}

	public static NetWorkType getNetWorkType(Context context) {
		// The -1 from getActiveNetworkType matches no case and falls to the outer default, giving
		// UnKnown.
		switch (getActiveNetworkType(context)) {
		case ConnectivityManager.TYPE_WIFI:
			return NetWorkType.Wifi;
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			TelephonyManager tm = getTelephonyManager(context);
			// Any radio type not listed here, including ones newer than LTE, gives UnKnown even
			// though a mobile connection is active.
			switch (tm.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetWorkType.G2;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NetWorkType.G3;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NetWorkType.G4;
			default:
				return NetWorkType.UnKnown;
			}
		default:
			return NetWorkType.UnKnown;
		}
	}
	
	public static String getIpAddress(Context context) {	
		String ip = "";
	    NetWorkType type = NetworkUtil.getNetWorkType(context);
	    switch(type){
	    case Wifi:
	    	WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiinfo = wifi_service.getConnectionInfo();
	        int i_ip = wifiinfo.getIpAddress();
	        // The integer holds the first octet in its lowest byte, so the bytes are printed from
	        // low to high. Masking each shift with 0xff also drops the sign bits that >> carries
	        // in for the top byte.
	        ip = String.format("%d.%d.%d.%d", i_ip & 0xff, i_ip >> 8 & 0xff, i_ip >> 16 & 0xff, i_ip >> 24 & 0xff);
	        break;
	    case G2:
	    case G3:
	    case G4:
	    	try {
	    		// Scans every interface and keeps overwriting ip, so the result is the last
	    		// non-loopback IPv4 address found. IPv6 addresses are skipped, and if none
	    		// qualify, ip stays empty.
	    		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	    			for (Enumeration<InetAddress> enIp = en.nextElement().getInetAddresses(); enIp.hasMoreElements();) {
	    				InetAddress inetAddress = enIp.nextElement();
	    				if (!inetAddress.isLoopbackAddress()) {
	    					ip = inetAddress instanceof Inet4Address ? inetAddress.getHostAddress() : ip;
	    				}
	    			}
	    		}
	    	} 
	    	catch (Exception ex) {
	    		// A failure mid-scan is only printed; the method still returns whatever address
	    		// was found before it.
	    		ex.printStackTrace();
	    	}
	    	break;
	    // UnKnown leaves ip empty.
	    default:
	    	break;
	    }	    	    
	    return ip;
	}
}
